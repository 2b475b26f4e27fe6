/*
 * Reply envelope built through three factories. fail leaves success false and data null by Java
 * field defaults, while the success factories set either a message or a data payload, never both.
 */
package com.telsanor.dto;

import lombok.Data;

@Data
public class ResponseDto {
    private boolean success;
    private String msg;
    private Object data;

    public static ResponseDto fail(String msg) {
        ResponseDto dto = new ResponseDto();
        dto.setMsg(msg);
        return dto;
    }

    public static ResponseDto successWithMsg(String msg) {
        ResponseDto dto = new ResponseDto();
        dto.setSuccess(true);
        dto.setMsg(msg);
        return dto;
    }

    public static ResponseDto successWithData(Object data) {
        ResponseDto dto = new ResponseDto();
        dto.setSuccess(true);
        dto.setData(data);
        return dto;
    }
}
