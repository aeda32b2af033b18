package com.mimevia.utils;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Log;

import com.mimevia.application.MyApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 全局状态：登录用户、订单状态、未读消息
 */
public class Global {
	public static String UserId, DingDanStatus, KeFuId, USER_HEAD, USER_NAME;
	/** 首页轮播图地址，首次加载前为 null */
	public static List<String> imgURLS;
	/** 有未读消息的客服 id / 工程群组 id */
	public static List<String> kefuList = new ArrayList<String>();
	public static List<String> msgList = new ArrayList<String>();

	/** 默认的消息接收监听：记录未读的会话 */
	public static RongIMClient.OnReceiveMessageListener defaultReceiveListener = new RongIMClient.OnReceiveMessageListener() {
		@Override
		public boolean onReceived(Message message, int left) {
			if (message.getConversationType() == Conversation.ConversationType.GROUP) {
				msgList.add(message.getTargetId());
			} else {
				kefuList.add(message.getTargetId());
			}
			return false;
		}
	};

	public static void clearKefuList() {
		kefuList.clear();
	}

	public static void clearMsgList() {
		msgList.clear();
	}

	/** 登录成功后连接融云 */
	public static void conRongIM(String token, Context context) {
		RongIM.setOnReceiveMessageListener(defaultReceiveListener);
		RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
			@Override
			public void onChanged(ConnectionStatus status) {
				MyApplication.status = status;
			}
		});
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
				Log.e("RongIM", "connect success " + userId);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log.e("RongIM", "connect error " + errorCode);
			}

			@Override
			public void onTokenIncorrect() {
				Log.e("RongIM", "token incorrect");
			}
		});
	}
}
