/*
 * Holds one menu item's data as public fields with matching getters and setters, and can be passed
 * between Android components as a Parcelable. writeToParcel and CREATOR handle the same ten values
 * in the same order: id, name, price, meal_num, meal_unit, tag_id, goods_type, tastes,
 * support_taste and the collocation list. Every other field is left out of the parcel, so an
 * unparcelled copy has them as null or 0. support_taste starts as "0", but a parcel can carry null
 * into it.
 */
package com.sellatec.smartorder.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MealInfoBean implements Parcelable{
	private static final long serialVersionUID = 1L;
	/**
	 * Fields are public, so callers may read and write them directly as well as through the
	 * accessors below.
	 */
	public String id;
	public String name;
	public String meal_total_money;
	public String tag_id;
	public String meal_category;
	public String price;
	/**
	 * The count is an int, while price and the money fields are strings that must be parsed before
	 * any arithmetic.
	 */
	public int meal_num ;
	public String meal_unit;
	public String desc;
	public String name_en;
	public int hot_star;
	public String code;
	public int is_hot;
	public String img;
	public String g_img;
	public String b_img;
	public String original_price;
	public int is_new;
	public int is_takeout;
	public String goods_no;
	public String find_code;
	public String quantity;
	public String goods_type;
	/**
	 * Written and read with writeList and readList, so each element must be a type Parcel can
	 * write, such as a Parcelable, or writing throws a RuntimeException.
	 */
	public List<CollocationBean> mCollocationBeans;
	/**
	 * tastes and support_taste are private, so unlike the other fields they are reachable only
	 * through their accessors.
	 */
	private String tastes;
	private String support_taste = "0";
	
	public String getTastes() {
		return tastes;
	}
	public void setTastes(String tastes) {
		this.tastes = tastes;
	}
	public String getSupport_taste() {
		return support_taste;
	}
	public void setSupport_taste(String support_taste) {
		this.support_taste = support_taste;
	}
	public String getGoods_type() {
		return goods_type;
	}
	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}
	public List<CollocationBean> getmCollocationBeans() {
		return mCollocationBeans;
	}
	public void setmCollocationBeans(List<CollocationBean> mCollocationBeans) {
		this.mCollocationBeans = mCollocationBeans;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getFind_code() {
		return find_code;
	}
	public void setFind_code(String find_code) {
		this.find_code = find_code;
	}
	public String getGoods_no() {
		return goods_no;
	}
	public void setGoods_no(String goods_no) {
		this.goods_no = goods_no;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public int getIs_takeout() {
		return is_takeout;
	}
	public void setIs_takeout(int is_takeout) {
		this.is_takeout = is_takeout;
	}
	public int getIs_new() {
		return is_new;
	}
	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}
	public String getB_img() {
		return b_img;
	}
	public void setB_img(String b_img) {
		this.b_img = b_img;
	}
	public String getOriginal_price() {
		return original_price;
	}
	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getG_img() {
		return g_img;
	}
	public void setG_img(String g_img) {
		this.g_img = g_img;
	}
	public int getIs_hot() {
		return is_hot;
	}
	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getHot_star() {
		return hot_star;
	}
	public void setHot_star(int hot_star) {
		this.hot_star = hot_star;
	}
	public String getName_en() {
		return name_en;
	}
	public void setName_en(String name_en) {
		this.name_en = name_en;
	}
	public String getTag_id() {
		return tag_id;
	}
	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}
	public String getMeal_total_money() {
		return meal_total_money;
	}
	public void setMeal_total_money(String meal_total_money) {
		this.meal_total_money = meal_total_money;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getMeal_num() {
		return meal_num;
	}
	public void setMeal_num(int meal_num) {
		this.meal_num = meal_num;
	}
	public String getMeal_unit() {
		return meal_unit;
	}
	public void setMeal_unit(String meal_unit) {
		this.meal_unit = meal_unit;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getMeal_category() {
		return meal_category;
	}
	public void setMeal_category(String meal_category) {
		this.meal_category = meal_category;
	}
	
	/**
	 * Rebuilds a bean by reading values in exactly the order writeToParcel writes them; a field
	 * added to one side but not at the same spot in the other shifts every later read into the
	 * wrong field.
	 */
	public static final Parcelable.Creator<MealInfoBean> CREATOR = new Creator<MealInfoBean>() {
		@Override
		public MealInfoBean[] newArray(int size) {
			return new MealInfoBean[size];
		}
		@Override
		public MealInfoBean createFromParcel(Parcel source) {
			MealInfoBean bean = new MealInfoBean();
			bean.id = source.readString();
			bean.name = source.readString();
			bean.price = source.readString();
			bean.meal_num = source.readInt();
			bean.meal_unit = source.readString();
			bean.tag_id = source.readString();
			bean.goods_type = source.readString();
			bean.tastes = source.readString();
			bean.support_taste = source.readString();
			// A new list is made first because readList appends into an existing list; a null list
			// that was written comes back as this empty list.
			bean.mCollocationBeans = new ArrayList<CollocationBean>();
			source.readList(bean.mCollocationBeans, this.getClass().getClassLoader());
			return bean;
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(price);
		dest.writeInt(meal_num);
		dest.writeString(meal_unit);
		dest.writeString(tag_id);
		dest.writeString(goods_type);
		dest.writeString(tastes);
		dest.writeString(support_taste);
		dest.writeList(mCollocationBeans);
	} 
}
