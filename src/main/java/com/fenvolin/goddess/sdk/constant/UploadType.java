/*
 * Integer codes 101 to 105 mark game milestones to report, from role creation to tutorial
 * completion.
 */
package com.fenvolin.goddess.sdk.constant;

public class UploadType {
    public static int CREATEROLE = 101;//创角
    public static int ENTERGAME = 102;//进入游戏
    public static int LEVELUP = 103;//玩家等级变化时
    public static int EXITGAME = 104; //游戏退出
    public static int TUTORIAL = 105; //新手引导完成
}
