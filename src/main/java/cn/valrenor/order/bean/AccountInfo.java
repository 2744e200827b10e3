/*
 * Holds one account as a parsed response: through JsonResultBean it carries the response code and
 * shared fields next to the member id, user and real names, mobile, email and two int flags for
 * whether a password is set and for VIP standing. It has no logic; every field stays at its
 * default (0 or null) until its setter runs.
 */
package cn.valrenor.order.bean;

/**
 * 账户信息
 */
public class AccountInfo extends JsonResultBean {
	private int member_id;
	private String username;
	private String realname;
	private String mobile;
	private String email;
	private int isset_password;
	private int is_vip;

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getIsset_password() {
		return isset_password;
	}

	public void setIsset_password(int isset_password) {
		this.isset_password = isset_password;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

}
