/*
 * Stand-in for host iFlytek speech service (com.iflytek.cloud.SpeechError): the error type of
 * SynthesizerListener.onCompleted; the stand-in synthesizer never fails, so it reports none.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
