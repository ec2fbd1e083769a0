// Stand-in for com.liulishuo.share.model.ILoginManager of ShareLoginLib (outside code no registry serves).
package com.liulishuo.share.model;

public interface ILoginManager {
    void login(PlatformActionListener listener);
}
