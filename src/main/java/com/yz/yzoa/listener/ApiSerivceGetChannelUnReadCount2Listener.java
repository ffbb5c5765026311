/*
 * Unread-count API callback with the code, a status string and the counts.
 */
package com.yz.yzoa.listener;

import java.util.List;

/**
 * 栏目未读数接口结果
 */
public interface ApiSerivceGetChannelUnReadCount2Listener {
    void onResult(int code, String status, List<Integer> result);
}
