/*
 * Saves and reads the user's id, name and type in the private SharedPreferences file "info",
 * opening it again on every call through the Context given to getInstance. Each setter commits
 * right away, and each getter returns a default when its key is missing.
 */
package cn.sn.zskj.pjfp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *	封装所有SharedPreferences相关的操作，对外提供相关的方法
 */
public class SpUtils {

    private static SpUtils instance;
    private Context mContext;
    /**
     * Keeps the Context passed to getInstance for every later read and write.
     */
    private SpUtils(Context  context){
        mContext = context;
    }

    public static SpUtils getInstance(Context context){
        if(instance == null){
            return new SpUtils(context);
        }
        return instance;
    }

    /**
     * 记录用户id
     */
    public void setUserId(long userId) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
        // Editor:存储数据
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The key must match the one getUserId reads; commit below writes synchronously on the
        // calling thread, as in the other setters.
        edit.putLong("userId", userId);
        // 提交保存
        edit.commit();
    }

    /**
     * 记录用户名
     */
    public void setUserName(String userName) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
        // Editor:存储数据
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("userName", userName);
        // 提交保存
        edit.commit();
    }

    public String getUserName(){
        // 把获取到的数据都放在这个SharedPreferences文件里了
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
        // Returns an empty string when no name has been stored.
        return sharedPreferences.getString("userName", "");
    }

    public long getUserId(){
        // 把获取到的数据都放在这个SharedPreferences文件里了
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
        // Returns 0 when no id has been stored, so a stored 0 cannot be told apart from none;
        // getUserTyp behaves the same.
        return sharedPreferences.getLong("userId", 0);
    }

    /**
     * 记录用户typ
     */
    public void setUserTyp(long userTyp) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
        // Editor:存储数据
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong("userTyp", userTyp);
        // 提交保存
        edit.commit();
    }

    public long getUserTyp(){
        // 把获取到的数据都放在这个SharedPreferences文件里了
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("userTyp", 0);
    }

}
