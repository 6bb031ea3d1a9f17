/*
 * Abstract base that joins the page-view and request-check contracts and adds nothing of its own.
 */
package com.calratra.expect.util.view;

import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.common.CheckReqest;

public abstract class F_GroupView implements ViewPage,CheckReqest {
}
