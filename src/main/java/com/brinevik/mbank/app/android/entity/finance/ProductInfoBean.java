/*
 * Holds one financial product's details as strings. It is built either directly through the
 * seven-argument constructor or by Gson from JSON whose keys match the capitalised field names.
 */
package com.brinevik.mbank.app.android.entity.finance;

import com.google.gson.Gson;
import com.brinevik.android.entity.YTBaseVo;

/**
 * 理财详情数据
 */

public class ProductInfoBean extends YTBaseVo {
    /**
     * Every field is a String, so income, remaining amount and similar values reach callers
     * unparsed.
     */
    private String ProductName; //产品名
    private String ProductNo;   //产品编号
    private String ProductIncome;   //产品收益
    private String ProductDays;
    private String ProductBuy;      //可购买
    private String ProductIncomeType;   //收益类型
    private String ProductSurplus;      //产品剩余
    /**
     * Gson reads keys such as ProductName exactly as the fields are spelled, and an absent key
     * leaves its field null.
     */
    public static ProductInfoBean objectFromData(String str) {

        // The class has no no-argument constructor, so Gson builds the instance without running
        // the seven-argument constructor and sets only fields present in the JSON.
        return new Gson().fromJson(str, ProductInfoBean.class);
    }
    /**
     * Argument order matches field order. Because every parameter is a String, swapping two
     * arguments still compiles without any warning.
     */
    public ProductInfoBean(String productName, String productNo, String productIncome, String productDays, String productBuy, String productIncomeType, String productSurplus) {
        ProductName = productName;
        ProductNo = productNo;
        ProductIncome = productIncome;
        ProductDays = productDays;
        ProductBuy = productBuy;
        ProductIncomeType = productIncomeType;
        ProductSurplus = productSurplus;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductNo() {
        return ProductNo;
    }

    public void setProductNo(String productNo) {
        ProductNo = productNo;
    }

    public String getProductIncome() {
        return ProductIncome;
    }

    public void setProductIncome(String productIncome) {
        ProductIncome = productIncome;
    }

    public String getProductDays() {
        return ProductDays;
    }

    public void setProductDays(String productDays) {
        ProductDays = productDays;
    }

    public String getProductBuy() {
        return ProductBuy;
    }

    public void setProductBuy(String productBuy) {
        ProductBuy = productBuy;
    }

    public String getProductIncomeType() {
        return ProductIncomeType;
    }

    public void setProductIncomeType(String productIncomeType) {
        ProductIncomeType = productIncomeType;
    }

    public String getProductSurplus() {
        return ProductSurplus;
    }

    public void setProductSurplus(String productSurplus) {
        ProductSurplus = productSurplus;
    }


}
