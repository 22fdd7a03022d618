/*
 * Wraps a list of UserInfo objects and joins their individual toJson strings into one text of the
 * form {list:[...]}.
 */
package com.cybenia.user;

import java.util.ArrayList;

public class UserInfoList {

    private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

    public UserInfoList(){
    }

    /**
     * The constructor and setUserInfos keep the given list reference itself, so later changes by
     * the caller show up here; toJson needs it to be non-null.
     */
    public UserInfoList(ArrayList<UserInfo> userInfos){
        this.userInfos = userInfos;
    }

    public ArrayList<UserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(ArrayList<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public String toJson(){
        StringBuffer resultJson = new StringBuffer();
        // An empty list gives null, not an empty list text. For two items whose toJson returns A
        // and B, the result is {list:[A,B]}; the key list is written without quotes.
        if(userInfos.size()>0){
            resultJson.append("{list:[");
            for(int i=0; i<userInfos.size(); i++){
                if(i!=userInfos.size()-1){
                    resultJson.append(userInfos.get(i).toJson()).append(",");
                }else{
                    resultJson.append(userInfos.get(i).toJson());
                }
            }
            resultJson.append("]}");
            return resultJson.toString();
        }
        return null;
    }
}
