/*
 * Callback that receives the channel unread counts, with no status code.
 */
package com.yz.yzoa.listener;

import java.util.List;

/**
 * 栏目未读数（按页签顺序）
 */
public interface ApiSerivceGetChannelUnReadCountListener {
    void onResult(List<Integer> counts);
}
