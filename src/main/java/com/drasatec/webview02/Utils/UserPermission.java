/*
 * Stores a Boolean set by condition(), and check() calls the listener's allow or deny method to
 * match it; a null listener means nothing is called.
 */
package com.drasatec.webview02.Utils;

/**
 * 权限验证
 *
 */
public class UserPermission
{
	private Boolean allowed = false;

	/**
	 * 设置验证条件
	 *
	 * @param pms 验证表达式结果
	 */
	public void condition(Boolean pms) {
		this.allowed = pms;
	}

	/**
	 * 根据验证结果执行允许或拒绝的回调函数
	 */
	public void check(OnUserPermissionListener onPermissionAllow) {
		if (null != onPermissionAllow) {
			if (this.allowed) {
				onPermissionAllow.onPermissionAllow();
			}
			else {
				onPermissionAllow.onPermissionDeny();
			}
		}
	}

	public interface OnUserPermissionListener
	{
		void onPermissionAllow();

		void onPermissionDeny();
	}
}
