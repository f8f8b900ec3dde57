// Stand-in for Umeng push's com.umeng.message.IUmengRegisterCallback (not served here): told the
// device's registration id once PushAgent.enable has registered.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
