/*
 * Request body for deleting messages: it is built with the user id, then operationType and
 * msgReceiveIds are set before ApiClient.deleteMessages sends it.
 */
package com.yz.yzoa.model;

/**
 * 删除消息参数。operationType：1 删除全部，2 删除一条或多条；msgReceiveIds 以","分割，全部删除传 -1
 */
public class DeleteMsgInfoParams {
    private String userId;
    private String operationType;
    private String msgReceiveIds;

    public DeleteMsgInfoParams(String userId) {
        this.userId = userId;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setMsgReceiveIds(String msgReceiveIds) {
        this.msgReceiveIds = msgReceiveIds;
    }
}
