/*
 * Opens the purchase screen for a product by starting BuyActivity with a BuyGood under the "good"
 * extra.
 */
package com.up366.mobile.book.helper;

import android.content.Intent;

import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.logic.model.BuyGood;
import com.up366.mobile.user.BuyActivity;

public class BuyBookHelper {
    private final BookStudyActivity context;
    private final BookInfoStudy book;

    public BuyBookHelper(BookStudyActivity context, BookInfoStudy book) {
        this.context = context;
        this.book = book;
    }

    public int remberProductId;
    public void buy(int productId) {
        Intent intent = new Intent(context, BuyActivity.class);
        // The id is passed as text, so productId 42 becomes BuyGood("42").
        intent.putExtra("good", new BuyGood(String.valueOf(productId)));
        context.startActivity(intent);
    }
}
