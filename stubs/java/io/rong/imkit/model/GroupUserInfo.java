// Stand-in for the RongCloud IM SDK (io.rong.imkit.model.GroupUserInfo).
package io.rong.imkit.model;

public class GroupUserInfo {
    private String groupId, userId, nickname;

    public GroupUserInfo(String groupId, String userId, String nickname) {
        this.groupId = groupId;
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
