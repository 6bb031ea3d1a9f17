/*
 * Callback that receives the item chosen in a cascading menu.
 */
package com.calratra.expect.command;

import com.calratra.expect.bean.AskQuickAdviceEntity;

   // 级联结构滑动选择监听
   public interface CascadingMenuViewOnSelectListener {
   	public void getValue(AskQuickAdviceEntity.Item item);
   }
