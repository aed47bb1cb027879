/*
 * Empty Serializable base type that list items in BaseListActivity and ListBaseAdapter must
 * extend.
 */
package com.alvara.zhalan.base;

import java.io.Serializable;

public class Entity implements Serializable {
}
