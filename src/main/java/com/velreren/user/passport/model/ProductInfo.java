/*
 * Response wrapper with code and msg strings around one Product, returned by getProduct.
 */
package com.velreren.user.passport.model;

public class ProductInfo {
	
	public String code = null;
	public Product data = null;
	public String msg = null;
	
	
	public void setData(Product data) {
		this.data = data;
	}
	
	public Product getProduct() {
		return data;
	}
}
