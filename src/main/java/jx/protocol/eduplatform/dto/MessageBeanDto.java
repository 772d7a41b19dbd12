/*
 * Reply payload of historyPublish: a serializable holder whose messageDtos list carries the
 * returned MessageDto entries.
 */
package jx.protocol.eduplatform.dto;

import cn.torsalio.jx.protocol.eduplatform.dto.MessageDto;

import java.io.Serializable;
import java.util.List;

public class MessageBeanDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MessageDto> messageDtos;

    public List<MessageDto> getMessageDtos() {
        return messageDtos;
    }

    public void setMessageDtos(List<MessageDto> messageDtos) {
        this.messageDtos = messageDtos;
    }
}
