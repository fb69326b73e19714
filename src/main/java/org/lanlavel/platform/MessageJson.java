package org.lanlavel.platform;

/**
 * 联网请求结果：status 0 为成功，reason 为失败原因，root 为返回数据
 */
public class MessageJson {
	public int status;
	public String reason;
	public Object root;

	public MessageJson() {
	}

	public MessageJson(int status, String reason, Object root) {
		set(status, reason, root);
	}

	public void set(int status, String reason, Object root) {
		this.status = status;
		this.reason = reason;
		this.root = root;
	}
}
