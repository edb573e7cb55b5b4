/*
 * Pairs the Response of a product request with its BookDetailInfo, so subscribers get outcome and
 * data together; both are final and set only by the constructor.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.book.model.BookDetailInfo;

/**
 * @ Describe: 产品信息刷新Eventbus
 */
public class ProductInfoUpdate {
    private final Response resp;
    private final BookDetailInfo result;

    public ProductInfoUpdate(Response resp, BookDetailInfo result) {
        this.resp = resp;
        this.result = result;
    }

    public Response getResp() {
        return resp;
    }

    public BookDetailInfo getResult() {
        return result;
    }
}
