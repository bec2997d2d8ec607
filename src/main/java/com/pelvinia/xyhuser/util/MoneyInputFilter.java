/*
 * Limits an edit field to an amount, with at most nine integer digits and two decimals. Returning
 * source accepts the edit, returning "" rejects it, and otherwise the StringBuffer built along the
 * way replaces the input.
 */
package com.pelvinia.xyhuser.util;

import android.text.InputFilter;
import android.text.Spanned;

public class MoneyInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source,
                               int start, int end, Spanned dest, int dstart, int dend) {

        // An empty field accepts any first input.
        if(dest==null||"".equals(dest.toString()))return source;
        StringBuffer sb = new StringBuffer("");
        // Once the text starts with a point, every later edit is rejected.
        if(dest!=null&&dest.toString().contains(".")&&dest.toString().indexOf(".")==0) {
            return "";
        }
        if (dest.toString().contains(".")) {//小数点
            // A point is refused only while the kept part of dest still has one.
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
            // The replaced range is dropped first, so typing "." over a selected "." in "12.5"
            // leaves "125" as the kept part and is accepted.
            if(source.subSequence(start, end).toString().contains(".")&&kept.contains("."))return "";

            if(dest.toString().endsWith(".")){//最后输入小数点
                // For "123456789." (length 10), inserting one digit at position 0 gives 10-1-0+1 =
                // 10 > 9, which rejects it; typing at the end is accepted.
                if(dstart<dest.length()&&dest.length()-1-(dend-dstart)+(end-start)>9)return "";
                return source;
            }
            Logger.e("MoneyInputFilter","dest------"+dest+"          "+dest.toString().indexOf("."));

            String[] arr = dest.toString().split("\\.");
            if (arr[0] != null && arr[0].length() >= 9&&dstart<=arr[0].length()+1) {//小数点前不能超过9位
                sb.append("");
            }else if(arr[0] != null && arr[0].length() < 9&&dstart<=arr[0].length()+1){//小数点前不足9位
                return source;
            }
            if(source.equals(".")){
                sb.append(".");
            }
            // For "3.45", a digit typed after the point leaves sb empty, so the edit is rejected.
            if (arr[1] != null && arr[1].length() >= 2&&dstart>arr[0].length()+1) {//小数点后只能2位
                sb.append("");
            }else if(arr[1] != null && arr[1].length()+(end-start) <= 2&&dstart>arr[0].length()+1){
                return source;
            }
        }else {//整数
            // With nine digits and no point, only a point can be accepted; for "123456789", a
            // point at position 8 is not below 7, so it goes through.
            if(dest.toString().length() >= 9) {
                if (source.toString().equals(".") && dstart < dest.toString().length() -2) {//小数点后不能超过2位
                    return "";
                }else if (source.toString().equals(".")) {
                    return source;
                }else if (source.toString().equals(".") && dstart >= dest.toString().length()) {
                    return source;
                }else{
                    sb.append("");
                }
            }else{
                // With fewer than nine digits, the source is copied unchanged into the buffer.
                sb.append(source);
            }
        }


        return sb;
    }
}
