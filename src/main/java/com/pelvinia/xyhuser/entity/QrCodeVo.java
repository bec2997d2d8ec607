package com.pelvinia.xyhuser.entity;

/**
 * A pay-collect QR code (qr/scanning, qr/generatorPayCollectQr): the same record as
 * BusPayCollectQrHistoryEntity. extends1 is the payCollectCode and extends3 the payee's cashback
 * rate.
 */
public class QrCodeVo extends BusPayCollectQrHistoryEntity {
}
