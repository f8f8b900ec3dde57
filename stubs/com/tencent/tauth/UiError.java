// Stand-in for the Tencent QQ SDK's com.tencent.tauth.UiError (not served here): a failed QQ call
// (the app reads nothing from it).
package com.tencent.tauth;

public class UiError {
}
