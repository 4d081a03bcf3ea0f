/*
 * Wraps a string lowercased once at construction, so that later prefix and substring checks run
 * against that lowercase copy.
 */
package com.selnelix.sdk.util;

public class StringEx {
    private String str = null;

    public StringEx(final String str){
        // A null argument throws NullPointerException here.
        this.str = str.toLowerCase();
    }

    public StringEx substring(int beginIndex){
        return new StringEx(str.substring(beginIndex));
    }

    /**
     * The argument is compared as given, not lowercased, so it must already be lowercase to match.
     */
    public boolean startsWith(String str){
        return this.str.startsWith(str);
    }

    /**
     * Brute-force search that tries each start position and compares characters one by one; like
     * startsWith, it does not lowercase the argument.
     */
    public boolean contains(String str){
        if(str.length()>this.str.length()){
            return false;
        }

        boolean flag = true;
        // Last valid start index. For example, "abc" searched for "bc" gives 1, so starts 0 and 1
        // are tried and the match is found at 1.
        int strLen = this.str.length()-str.length();

        for(int i = 0;i<strLen+1;i++){
            flag = true;
            for(int j=0;j<str.length();j++){
                if(this.str.charAt(i+j)==str.charAt(j)){
                    continue;
                }else{
                    flag = false;
                    break;
                }
            }

            if(flag){
                return flag;
            }
        }

        // Reached only after at least one failed start, because the length check keeps strLen at
        // or above 0, so this returns false; an empty argument returns true earlier.
        return flag;
    }

    @Override
    public String toString(){
        return str;
    }
}
