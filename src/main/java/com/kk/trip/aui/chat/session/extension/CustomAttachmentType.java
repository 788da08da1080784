package com.kk.trip.aui.chat.session.extension;

/**
 * 自定义消息附件类型，供Attachment的Parser解析时用
 */

public interface CustomAttachmentType {

    /**
     * 石头剪刀布
     */
    int Guess = 1;

    /**
     * 阅后即焚
     */
    int SnapChat = 2;

    /**
     * 贴图表情
     */
    int Sticker = 3;


    /**
     * RTS
     */
    int RTS = 4;
}
