/*
 * Lazily created singleton of string helpers: splitting and joining, empty checks, clipboard copy,
 * colored spans, six-digit codes and image parameter strings.
 */
package com.jalnelio.android.util;

import android.content.ClipboardManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.jalnelio.android.activity.BaseActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * String类工具
 *
 */
public class StringUtil {
	private static StringUtil instance;
	
	private StringUtil(){
		
	}
	
	public static StringUtil getInstance(){
		if(instance == null)
			instance = new StringUtil();
		return instance;
	}
	
	public List<String> splitString(String str,String symbol){
		List<String> list = new ArrayList<String>();
		// The separator is a regular expression, so "." or "|" must be escaped; trailing empty
		// parts are dropped, e.g. "1,2,," gives [1, 2].
		String[] strs = str.split(symbol);
		for (int i = 0; i < strs.length; i++) {
			list.add(strs[i]);
		}
		return list;
	}
	
	public String list2String(List<String> list,String symbol){
		StringBuffer buffer = new StringBuffer();
		for (int i = 0;i<list.size();i++) {
			// The separator goes between items only: ["a","b"] with "," gives "a,b", and an empty
			// list gives "".
			if(i!=list.size()-1){
				buffer.append(list.get(i)+symbol);
			}else{
				buffer.append(list.get(i));
			}
		}
		return buffer.toString();
	}
	
	public String subStr(String str,String symbol){
		int index = str.indexOf(symbol);
		// Returns the text before the first separator; if the separator is absent, indexOf returns
		// -1 and substring throws StringIndexOutOfBoundsException.
		return str.substring(0, index);
	}
	
	//复制文本
	public void copy(String content) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) BaseActivity.getActivityInstance().getSystemService(BaseActivity.getActivityInstance().CLIPBOARD_SERVICE);
		// Leading and trailing whitespace is removed before the text reaches the clipboard.
		cmb.setText(content.trim());
	}
	
	/**
	 * 生成唯一字符串
	 * @return
	 */
	public String getSoleStr() {
		// Two calls within the same millisecond return the same string.
		return "skxx" + System.currentTimeMillis();
	}

	public boolean nonEmptyJudge(String content) {
		// Whitespace-only text counts as non-empty.
		if (content == null || content.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}
	
	
	public boolean nonEmptyJudge(String... contents) {
		boolean isGo=true;
		// Stops at the first null or empty argument; with no arguments the result stays true.
		for (int i = 0; i < contents.length; i++) {
			if (nonEmptyJudge(contents[i])) {
				isGo=true;
			}else{
				isGo=false;
				break;
			}
			
		}
		return isGo;
	}
	
	/**
	 * 判断空内容
	 * @param contents
	 * @return
	 */
	public boolean nonEmptyJudge(TextView ...contents) {
		if(contents!=null){
			boolean isGo=false;
			for (TextView textView : contents) {
				// A null view counts as empty; a null array returns false, while an empty array
				// returns true.
				if(textView == null || textView.getText().toString().isEmpty()){
					isGo=false;
					return isGo;
				}
			}
			isGo=true;
			return isGo;
		}
		return false;
	}
	
	/**
	 * 生成验证码
	 * @return
	 */
	public String getRandomCode(){
		 //用字符数组的方式随机
		 String model="0123456789";
        char[] m=model.toCharArray();
        char[] data = new char[6];
        Random random=new SecureRandom();
        for (int i = 0; i < 6; i++) {
            // Each of the six digits is drawn independently, so leading zeros are kept and the
            // length is always 6.
            char c=m[random.nextInt(m.length)];
            data[i]=c;
            }
        return new String(data);
    }
	
	
	public SpannableStringBuilder getSpannableStringBuilder(String totalStr,String colorStr,int color){
		SpannableStringBuilder builder = new SpannableStringBuilder(totalStr);
		int index = totalStr.indexOf(colorStr);
		// Only the first occurrence is colored, e.g. "Total 100" with "100" colors indexes 6 to 9;
		// if it is absent, the text is returned uncolored. EXCLUSIVE_EXCLUSIVE keeps text inserted
		// at the span edges uncolored.
		if(index!=-1){
			//ForegroundColorSpan 为字体颜色
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			builder.setSpan(span, index, index+colorStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
	
	public SpannableStringBuilder getSpannableStringBuilder(String totalStr,String colorStr,String color){
		// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
		// an unknown string.
		return getSpannableStringBuilder(totalStr,colorStr,Color.parseColor(color));
	}
	
	public int[] getIntArray4String(String content,String symbol){
		List<String> list = splitString(content, symbol);
		int[] nums = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// Every part must be an integer, e.g. "1,2,3" gives {1, 2, 3}; anything else throws
			// NumberFormatException.
			nums[i] = Integer.parseInt(list.get(i));
		}
		return nums;
	}
	
	public String getAliImageParam(int width,int height,int e,boolean isCrop){
		// Height comes before width: width 200, height 100, e 1 and crop true give
		// "@100h_200w_1e_1c".
		String param = (new StringBuilder("@")).append(height).append("h_").append(width).append("w_")
				.append(e).append("e_").append(isCrop ? 1 : 0).append("c").toString();
		return param;
	}
}
