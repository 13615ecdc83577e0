/*
 * Validates phone numbers, passwords and 6-digit SMS codes with regular expressions; only
 * checkPwdAndToast needs a Context, because it shows a Toast naming the first rule the password
 * breaks.
 */
package cn.sn.zskj.pjfp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputCheckUtils {

    // 通过正则表达式验证手机号
    public static boolean isMobileNO(String mobiles) {
        boolean flag = false;
        // A null argument makes matcher throw, which is caught here so the method returns false.
        try {
            // 第一位得是1 紧跟着3、4、5、7、8当中任意一个数字 后面跟着9位0-9的数字
            Pattern p = Pattern
                    .compile("^1[34578][0-9]{9}$");
            // Example: 13812345678 matches; 12812345678 fails on its second digit and 1381234567
            // on length.
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /*
    * 检测密码合法性，不合法时弹吐司
    *
    * 返回true为符合要求，false为不符合要求
    * */
    public static boolean checkPwdAndToast(Context mContext, String pwd) {
        // Checks run in order and stop at the first failure, which toasts and falls through to
        // return false; only a password passing all of them returns true.
        if(TextUtils.isEmpty(pwd)){
            Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
        }else if(pwd.length() < 4){
            Toast.makeText(mContext, "密码少于4位数，请重新输入", Toast.LENGTH_SHORT).show();
        }else if(pwd.length() > 16){
            Toast.makeText(mContext, "密码长度超过16位请重新输入", Toast.LENGTH_SHORT).show();
        }else{
            // Length is already 4 to 16 here, so this regex only tests for digits alone, e.g.
            // 123456 is rejected.
            Pattern p1 = Pattern.compile("^[0-9]{4,16}$");
            Matcher m1 = p1.matcher(pwd);
            if(m1.matches()){
                Toast.makeText(mContext, "密码不能为纯数字", Toast.LENGTH_SHORT).show();
            }else{
                Pattern p2 = Pattern.compile("^[a-zA-Z]{4,16}$");
                Matcher m2 = p2.matcher(pwd);
                if(m2.matches()){
                    Toast.makeText(mContext, "密码不能为纯字母", Toast.LENGTH_SHORT).show();
                }else{
                    // 字母、数字及常用特殊字符
                    String reg2 = "^[a-zA-Z0-9《》，。？、/ \\`~!@#$%^&*()-_=+.“”]{4,16}$";
                    Pattern p4 = Pattern.compile(reg2);
                    Matcher m4 = p4.matcher(pwd);
                    if(m4.matches()){
                        return true;
                    }else{
                        Toast.makeText(mContext, "密码格式错误请重新输入", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return  false;
    }

    // 检测6位纯数字编码
    public static boolean checkSmsCode(String code) {
        // code must not be null: unlike isMobileNO, nothing catches the exception matcher throws.
        String reg = "^[\\d]{6}$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(code);
        return matcher.matches();
    }

}
