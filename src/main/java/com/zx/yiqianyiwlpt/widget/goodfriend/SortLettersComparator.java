/*
 * Orders friend beans by their sort letters, placing "#" after every other value.
 */
package com.zx.yiqianyiwlpt.widget.goodfriend;

import com.zx.yiqianyiwlpt.bean.FriendManageContentBean;

import java.util.Comparator;

/**
 * 拼音排序类，"#" 排在最后
 */
public class SortLettersComparator implements Comparator{

    public int compareSortLetters(FriendManageContentBean tem1, FriendManageContentBean tem2){
    	
    	// Two "#" values compare equal; all other pairs use String.compareTo. Sort letters must be
    	// non-null.
    	if(tem2.getSortLetters().equals("#")){
    		return tem1.getSortLetters().equals("#") ? 0 : -1;
    	}else if(tem1.getSortLetters().equals("#")){
    		return 1;
    	}else{
    		return tem1.getSortLetters().compareTo(tem2.getSortLetters());
    	}  
        
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareSortLetters((FriendManageContentBean)lhs, (FriendManageContentBean)rhs);
    }
}
