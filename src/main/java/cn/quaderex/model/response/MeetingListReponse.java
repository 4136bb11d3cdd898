package cn.quaderex.model.response;

import java.util.List;

import cn.quaderex.model.entity.MeetingListInfoEntity;

/**
 * result of the video consultation list: one page of meetings.
 */
public class MeetingListReponse {

    private List<MeetingListInfoEntity> consultations;

    public List<MeetingListInfoEntity> getConsultations() {
        return consultations;
    }
}
