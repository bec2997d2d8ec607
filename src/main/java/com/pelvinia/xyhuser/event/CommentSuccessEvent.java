package com.pelvinia.xyhuser.event;

/**
 * 评论成功
 */
public class CommentSuccessEvent {
}
