/*
 * Declares no fields or methods; DataBean's comments list uses its own nested CommentsBean
 * instead.
 */
package com.alvara.zhalan.bean;

public class CommentsBean {
}
