/*
 * One delivery address: province, city and area are int codes, not names, so showing them means a
 * lookup such as DBHelper.code_getProvice, which takes the code as a String and so needs
 * String.valueOf.
 */
package Bean;

/**
 * 收货地址 (myaddress 列表的一项)，选择地址时也作为 EventBus 消息发出
 */
public class UserAddress {
	// 地址id
	private int id;
	// 收货人
	private String u_name;
	// 电话
	private String phone;
	// 省份id
	private int province;
	// 市id
	private int city;
	// 区域id
	private int area;
	// 详细地址
	private String address;
	// 1 为默认地址
	private int isdefault;

	public int getId() {
		return id;
	}

	public String getU_name() {
		return u_name;
	}

	public String getPhone() {
		return phone;
	}

	public int getProvince() {
		return province;
	}

	public int getCity() {
		return city;
	}

	public int getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public int getIsdefault() {
		return isdefault;
	}
}
