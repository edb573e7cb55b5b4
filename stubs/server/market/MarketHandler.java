// Stand-in for the app's server (not the real server): the market. Goods, categories, banners,
// the user's products (what unlocks a book), activation codes, coupons and the submitting of
// orders, seeded from data/market_*.json:
//   market_categories  categoryId, parentId, categoryName, level (0 = school stage), displayOrder
//   market_goods       goodsId, goodsName, spGoodsId (the book id), spId, goodsPrice, marketPrice,
//                      validTime (days, -1 = for ever), categoryIds, recommend (school type or 0),
//                      categoryType, packType, stageId, subjectId, sortOrder, buyCount (the words
//                      shown, "128人已购"), goodsImg, goodsDesc; spId 10: a paid micro-course's goods
//                      (spGoodsId its uclass_id; no book: left out of the book lists)
//   market_banners     resUrl, forwordUrl, displayOrder, type (0 market, 1 micro-courses)
//   market_products    uid, goodsId, startDate, endDate (ms; 0 = for ever): the user's products
//   market_codes       code, goodsId, validTime (days, -1 = for ever), usedBy, usedTime
//   market_coupons     bonusId, uid, bonusMoney, usePriceLine, useStatus (0 unused, 1 used), endTime ...
//   market_booktypes   id, name (the previous version's book types)
// Endpoints:
//  mall hosts, public: front/goods/category/list, front/goods/list (categoryId | recommend +
//    schoolType, pager.*), front/goods/desc (goodsId), front/goods/goodsInfo (goodsId)
//  mall hosts (client/): goods/goods-info (code), goods/active-book (code), bonus/my-list (type),
//    order/submit-init (goodsIds), order/submit (data = {goods:[{goodsId,count}], bonusId,
//    useBalanace, type})
//  book api (client/): books/owned-book: the user's products still in force
//  setup api, public: front/app/banner
//  feishu hosts: mobile/flipbook/getAllFlipBookTypeV20.action,
//    mobile/flipbook/getFlipbookOfAllV20.action (flag 1 = signed in: needs the session): the
//    market's books with the content the flip book areas pack for them (data/flipbooks.json
//    "books", else its course's book row: 7007, 7008), then the free books of the shelf
//    (data/speechbooks.json "books")
// An order is paid only when a coupon and the user's own balance cover it; otherwise it stays
// unpaid with a payment record for the billing stand-ins (server.pay.PayHandler), which never pay.
// (The PayHandler given is only used for its payment records, in the shared store.)
// A paid order or a used code adds the goods to the user's products for its valid days.
package server.market;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.auth.Sso;
import server.book.BookHandler;
import server.core.Codes;
import server.core.Hosts;
import server.core.Pager;
import server.core.Req;
import server.core.Router;
import server.course.CourseBookHandler;
import server.pay.PayHandler;
import server.store.DataStore;
import server.store.Table;
import server.store.Users;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MarketHandler {
    /** [N] HttpMgrUtils.getGoodsInfo. */
    static final String[] CAMPUS = {"mall.campus.example"};
    /** [N] HttpMgrUtils.getMobileOfMineFlipbook / getMyBooks. */
    static final String[] BOOK_API = {"book-api.eduapp.example"};
    /** [N] HttpMgrUtils.appBanner. */
    static final String[] SETUP_API = {"setup-api.eduapp.example"};
    /** [O] Up366UrlMapper getAllFlipBookType, getFlipbookOfAllV12. */
    public static final String[] FEISHU = {"feishu.eduportal.example", "feishu.eduapp.example"};

    static final long DAY_MS = 24L * 3600 * 1000;
    /** spId of a micro-course's goods (the previous version's Product spid "10"): no book. */
    static final int VCOURSE_SPID = 10;
    public static final int ORDER_PAID = 1;
    /**
     * A code's own answers are positive: the previous version shows a negative code's text from
     * its table of protocol errors (HttpMsg.coverMsg) instead of the message.
     */
    static final int CODE_UNKNOWN = 1;
    static final int CODE_USED = 2;

    private final DataStore store;
    private final Users users;
    private final Sso sso;
    private final PayHandler pay;
    private final Table categories;
    private final Table goods;
    private final Table banners;
    private final Table products;
    private final Table codes;
    private final Table coupons;
    private final Table bookTypes;
    private final Table orders;

    public MarketHandler(DataStore store, Users users, Sso sso, PayHandler pay) {
        this.store = store;
        this.users = users;
        this.sso = sso;
        this.pay = pay;
        this.categories = store.table("market_categories");
        this.goods = store.table("market_goods");
        this.banners = store.table("market_banners");
        this.products = store.table("market_products");
        this.codes = store.table("market_codes");
        this.coupons = store.table("market_coupons");
        this.bookTypes = store.table("market_booktypes");
        this.orders = store.table("orders");
    }

    public void register(Router router) {
        for (String[] hosts : new String[][]{Hosts.MALL, CAMPUS}) {
            router.add(hosts, "/front/goods/category/list", this::categoryList);
            router.add(hosts, "/front/goods/list", this::goodsList);
            router.add(hosts, "/front/goods/desc", this::goodsDesc);
            router.add(hosts, "/front/goods/goodsInfo", this::goodsInfo);
        }
        router.add(Hosts.MALL, "/client/goods/goods-info", this::goodsInfoByCode);
        router.add(Hosts.MALL, "/client/goods/active-book", this::activeBook);
        router.add(Hosts.MALL, "/client/bonus/my-list", this::myCoupons);
        router.add(Hosts.MALL, "/client/order/submit-init", this::submitInit);
        router.add(Hosts.MALL, "/client/order/submit", this::submit);
        router.add(BOOK_API, "/client/books/owned-book", this::ownedBooks);
        router.add(SETUP_API, "/front/app/banner", this::banners);
        router.add(FEISHU, "/mobile/flipbook/getAllFlipBookTypeV20.action", this::bookTypes);
        router.add(FEISHU, "/mobile/flipbook/getFlipbookOfAllV20.action", this::flipbookList);
    }

    // ---- goods ----

    void categoryList(Req req) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : categories.all()) {
            list.add(copy(c));
        }
        list.sort((a, b) -> a.getIntValue("displayOrder") - b.getIntValue("displayOrder"));
        req.ok(list);
    }

    void goodsList(Req req) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        boolean recommend = "1".equals(req.param("recommend"));
        for (JSONObject g : goods.all()) {
            if (recommend) {
                if (!req.has("schoolType") || !req.param("schoolType").equals(g.getString("recommend"))) {
                    continue;
                }
            } else if (req.has("categoryId")) {
                JSONArray ids = g.getJSONArray("categoryIds");
                if (ids == null || !ids.contains(Pager.intParam(req, "categoryId", 0))) {
                    continue;
                }
            }
            list.add(goodsView(g));
        }
        list.sort((a, b) -> a.getIntValue("sortOrder") - b.getIntValue("sortOrder"));
        req.ok(Pager.page(list, req), list.size());
    }

    private JSONObject findGoods(Req req) throws Exception {
        if (!req.has("goodsId")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数goodsId");
            return null;
        }
        JSONObject g = goods.find("goodsId", req.param("goodsId").trim());
        if (g == null) {
            req.fail(Codes.NOT_FOUND, "商品不存在");
        }
        return g;
    }

    void goodsDesc(Req req) throws Exception {
        JSONObject g = findGoods(req);
        if (g == null) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put("goodsId", g.getIntValue("goodsId"));
        data.put("goodsDesc", g.getString("goodsDesc"));
        req.ok(data);
    }

    void goodsInfo(Req req) throws Exception {
        JSONObject g = findGoods(req);
        if (g != null) {
            req.ok(goodsView(g));
        }
    }

    /** A goods row as the app reads it (GoodsInfo), without the store's own fields. */
    private static JSONObject goodsView(JSONObject g) {
        JSONObject v = copy(g);
        v.remove("categoryIds");
        v.remove("recommend");
        v.remove("goodsDesc");
        return v;
    }

    void banners(Req req) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : banners.all()) {
            if (b.getIntValue("type") == 0) {
                list.add(copy(b));
            }
        }
        req.ok(list);
    }

    // ---- products ----

    /** The user's products still in force (endDate 0 = for ever). */
    List<JSONObject> validProducts(int uid) {
        List<JSONObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject p : products.findAll("uid", uid)) {
            long end = p.getLongValue("endDate");
            if (end == 0 || end > now) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * The user's product of the book (a product of the goods whose spGoodsId is bookId), in force
     * or run out; null when the user has none.
     */
    public static JSONObject productOf(DataStore store, int uid, String bookId) {
        JSONObject own = null;
        for (JSONObject p : store.table("market_products").findAll("uid", uid)) {
            JSONObject g = store.table("market_goods").find("goodsId", p.get("goodsId"));
            if (g != null && bookId.equals(g.getString("spGoodsId"))) {
                own = p;
            }
        }
        return own;
    }

    void ownedBooks(Req req) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : validProducts(req.uid())) {
            JSONObject g = goods.find("goodsId", p.get("goodsId"));
            if (g == null || g.getIntValue("spId") == VCOURSE_SPID) {
                continue;
            }
            JSONObject v = new JSONObject();
            v.put("bookId", g.getString("spGoodsId"));
            v.put("bookName", g.getString("goodsName"));
            v.put("goodsId", g.getIntValue("goodsId"));
            v.put("spId", g.getIntValue("spId"));
            v.put("subjectId", g.getIntValue("subjectId"));
            v.put("categoryType", g.getIntValue("categoryType"));
            v.put("packType", g.getIntValue("packType"));
            v.put("stageId", g.getIntValue("stageId"));
            v.put("goodsImg", g.getString("goodsImg"));
            v.put("startDate", p.getLongValue("startDate"));
            v.put("endDate", p.getLongValue("endDate"));
            v.put("isShelf", 1);
            v.put("isGoods", 1);
            list.add(v);
        }
        req.ok(list);
    }

    /** Adds the goods to the user's products for days (-1 = for ever), after what is left. */
    void grant(int uid, int goodsId, int days) {
        long now = System.currentTimeMillis();
        JSONObject p = null;
        for (JSONObject row : products.findAll("uid", uid)) {
            if (row.getIntValue("goodsId") == goodsId) {
                p = row;
            }
        }
        if (p == null) {
            p = new JSONObject();
            p.put("uid", uid);
            p.put("goodsId", goodsId);
            p.put("startDate", now);
            p.put("endDate", now);
            products.add(p);
        } else if (p.getLongValue("endDate") == 0) {
            return; // already for ever
        }
        if (days < 0) {
            p.put("endDate", 0L);
            return;
        }
        long end = p.getLongValue("endDate");
        if (end < now) {
            p.put("startDate", now);
            end = now;
        }
        p.put("endDate", end + days * DAY_MS);
    }

    // ---- activation codes ----

    /** The code's row, or null after answering: wrong code, or a code already used. */
    private JSONObject usableCode(Req req) throws Exception {
        if (!req.has("code")) {
            req.fail(Codes.PARAM_MISSING, "请输入激活码");
            return null;
        }
        JSONObject c = codes.find("code", req.param("code").trim());
        if (c == null || goods.find("goodsId", c.get("goodsId")) == null) {
            req.fail(CODE_UNKNOWN, "激活码不存在");
            return null;
        }
        if (c.get("usedBy") != null) {
            req.fail(CODE_USED, "激活码已被使用");
            return null;
        }
        return c;
    }

    void goodsInfoByCode(Req req) throws Exception {
        JSONObject c = usableCode(req);
        if (c == null) {
            return;
        }
        JSONObject g = goods.find("goodsId", c.get("goodsId"));
        JSONObject v = goodsView(g);
        v.put("validTime", c.getIntValue("validTime"));
        v.put("mainName", g.getString("goodsName"));
        v.put("subName", c.getIntValue("validTime") < 0 ? "永久有效" : "有效期" + c.getIntValue("validTime") + "天");
        req.ok(v);
    }

    void activeBook(Req req) throws Exception {
        JSONObject c;
        synchronized (codes) {
            c = usableCode(req);
            if (c == null) {
                return;
            }
            c.put("usedBy", req.uid());
            c.put("usedTime", System.currentTimeMillis());
        }
        grant(req.uid(), c.getIntValue("goodsId"), c.getIntValue("validTime"));
        req.ok(null);
    }

    // ---- coupons ----

    private static boolean usable(JSONObject coupon, BigDecimal price) {
        return coupon.getIntValue("useStatus") == 0
                && coupon.getLongValue("endTime") > System.currentTimeMillis()
                && price.compareTo(BigDecimal.valueOf(coupon.getIntValue("usePriceLine"))) >= 0;
    }

    /** type 0: the coupons not used yet; 1: the used ones. */
    void myCoupons(Req req) throws Exception {
        int type = Pager.intParam(req, "type", 0);
        List<JSONObject> list = new ArrayList<>();
        JSONObject user = users.byUid(req.uid());
        for (JSONObject c : coupons.findAll("uid", req.uid())) {
            if (c.getIntValue("useStatus") != type) {
                continue;
            }
            JSONObject v = copy(c);
            v.remove("uid");
            v.put("userName", user == null ? "" : user.getString("username"));
            list.add(v);
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("endTime"), a.getLongValue("endTime")));
        req.ok(Pager.page(list, req), list.size());
    }

    // ---- orders ----

    /** The goods of goodsIds ("7001,7002"), or null after answering. */
    private List<JSONObject> goodsOf(Req req, List<String> ids) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String id : ids) {
            JSONObject g = goods.find("goodsId", id.trim());
            if (g == null) {
                req.fail(Codes.NOT_FOUND, "商品不存在");
                return null;
            }
            list.add(g);
        }
        if (list.isEmpty()) {
            req.fail(Codes.PARAM_MISSING, "缺少参数goodsIds");
            return null;
        }
        return list;
    }

    void submitInit(Req req) throws Exception {
        List<String> ids = new ArrayList<>();
        if (req.has("goodsIds")) {
            for (String id : req.param("goodsIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id);
                }
            }
        }
        List<JSONObject> list = goodsOf(req, ids);
        if (list == null) {
            return;
        }
        BigDecimal total = BigDecimal.ZERO;
        JSONArray goodsArr = new JSONArray();
        StringBuilder names = new StringBuilder();
        for (JSONObject g : list) {
            total = total.add(g.getBigDecimal("goodsPrice"));
            goodsArr.add(goodsView(g));
            names.append(names.length() > 0 ? "," : "").append(g.getString("goodsName"));
        }
        List<JSONObject> bonus = new ArrayList<>();
        for (JSONObject c : coupons.findAll("uid", req.uid())) {
            if (usable(c, total)) {
                JSONObject v = copy(c);
                v.remove("uid");
                bonus.add(v);
            }
        }
        JSONObject user = users.byUid(req.uid());
        JSONObject data = new JSONObject();
        data.put("goods", goodsArr);
        data.put("totalPrice", total);
        data.put("goodsName", names.toString());
        data.put("goodsPrice", total);
        data.put("balance", user == null ? BigDecimal.ZERO : user.getBigDecimal("balance"));
        data.put("bonusList", bonus);
        req.ok(data);
    }

    void submit(Req req) throws Exception {
        if (!req.has("data")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数data");
            return;
        }
        JSONObject post;
        try {
            post = JSON.parseObject(req.param("data"));
        } catch (RuntimeException e) {
            post = null;
        }
        if (post == null || post.getJSONArray("goods") == null) {
            req.fail(Codes.PARAM_ERROR, "订单数据错误");
            return;
        }
        List<String> ids = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (Object o : post.getJSONArray("goods")) {
            JSONObject item = (JSONObject) o;
            ids.add(item.getString("goodsId"));
            counts.add(Math.max(1, item.getIntValue("count")));
        }
        List<JSONObject> list = goodsOf(req, ids);
        if (list == null) {
            return;
        }
        int uid = req.uid();
        BigDecimal total = BigDecimal.ZERO;
        JSONArray goodsList = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject g = list.get(i);
            total = total.add(g.getBigDecimal("goodsPrice").multiply(BigDecimal.valueOf(counts.get(i))));
            JSONObject item = new JSONObject();
            item.put("goodsId", g.getIntValue("goodsId"));
            item.put("goodsName", g.getString("goodsName"));
            item.put("goodsImg", g.getString("goodsImg"));
            item.put("money", g.getBigDecimal("goodsPrice"));
            item.put("goodNum", counts.get(i));
            goodsList.add(item);
        }
        JSONObject coupon = null;
        String bonusId = post.getString("bonusId");
        if (bonusId != null && !bonusId.isEmpty()) {
            coupon = coupons.find("bonusId", bonusId);
            if (coupon == null || coupon.getIntValue("uid") != uid || !usable(coupon, total)) {
                req.fail(Codes.PARAM_ERROR, "优惠券不可用");
                return;
            }
        }
        BigDecimal due = coupon == null ? total : total.subtract(coupon.getBigDecimal("bonusMoney")).max(BigDecimal.ZERO);
        JSONObject user = users.byUid(uid);
        BigDecimal balance = user == null || user.getBigDecimal("balance") == null ? BigDecimal.ZERO : user.getBigDecimal("balance");
        boolean paid = due.signum() == 0 || post.getBooleanValue("useBalanace") && balance.compareTo(due) >= 0;

        long now = System.currentTimeMillis();
        String orderId = "O" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%05d", orders.all().size() + 1);
        JSONObject order = new JSONObject();
        order.put("orderId", orderId);
        order.put("uid", uid);
        order.put("orderNum", orderId);
        order.put("orderStatus", paid ? ORDER_PAID : PayHandler.UNPAID);
        order.put("payStatus", paid ? 1 : 0);
        order.put("totalMoney", due);
        order.put("moneyType", PayHandler.CURRENCY);
        order.put("createTime", now);
        order.put("orderTime", now);
        order.put("goodsList", goodsList);
        if (coupon != null) {
            order.put("bonusId", coupon.getString("bonusId"));
        }
        orders.add(order);

        JSONObject data = new JSONObject();
        data.put("orderId", orderId);
        if (paid) {
            if (due.signum() > 0) {
                user.put("balance", balance.subtract(due));
            }
            if (coupon != null) {
                coupon.put("useStatus", 1);
            }
            for (JSONObject g : list) {
                grant(uid, g.getIntValue("goodsId"), g.getIntValue("validTime"));
            }
            data.put("statusType", 0);
        } else {
            String recId = pay.newPayment(uid, due, orderId).getString("recId");
            data.put("statusType", 1);
            data.put("receivablesId", recId);
            data.put("recId", recId);
        }
        req.ok(data);
    }

    // ---- previous version's bookshelf ----

    void bookTypes(Req req) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : bookTypes.all()) {
            list.add(copy(t));
        }
        req.ok(list);
    }

    /**
     * Every book of the market, then the free books; flag 1 (signed in) marks the user's own: bought
     * (1) or not (3). A book with content has its zip as zipfile_url.
     */
    void flipbookList(Req req) throws Exception {
        boolean signedIn = "1".equals(req.param("flag"));
        if (signedIn && !sso.admit(req)) {
            return;
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : goods.all()) {
            if (g.getIntValue("spId") == VCOURSE_SPID) {
                continue;
            }
            JSONObject own = null;
            if (signedIn) {
                for (JSONObject p : products.findAll("uid", req.uid())) {
                    if (p.getIntValue("goodsId") == g.getIntValue("goodsId")) {
                        own = p;
                    }
                }
            }
            JSONObject v = new JSONObject();
            v.put("book_id", g.getString("spGoodsId"));
            v.put("book_name", g.getString("goodsName"));
            v.put("product_id", g.getIntValue("goodsId"));
            v.put("price", g.getBigDecimal("goodsPrice"));
            v.put("stage_id", g.getIntValue("stageId"));
            v.put("packType", g.getIntValue("packType"));
            v.put("categoryType", g.getIntValue("categoryType"));
            v.put("display_order", g.getIntValue("sortOrder"));
            v.put("valid_time", g.getIntValue("validTime"));
            v.put("description", g.getString("goodsDesc"));
            v.put("status", 1);
            putOwnership(v, own, "end_date");
            v.put("zipfile_url", content(g.getString("spGoodsId")));
            list.add(v);
        }
        list.sort((a, b) -> a.getIntValue("display_order") - b.getIntValue("display_order"));
        for (Object o : store.doc("speechbooks").getJSONArray("books")) {
            JSONObject b = (JSONObject) o;
            JSONObject v = new JSONObject();
            v.put("book_id", b.getString("book_id"));
            v.put("book_name", b.getString("book_name"));
            v.put("packType", b.getIntValue("packType"));
            v.put("zipfile_url", b.get("zipfile_url"));
            v.put("display_order", list.size() + 1);
            v.put("valid_time", -1);
            v.put("status", 1);
            v.put("flag", 3);
            list.add(v);
        }
        req.ok(list);
    }

    /**
     * The user's product of a book as the previous version's book lists carry it: flag 1 (own) or 3
     * (not bought), valid 0 once run out, and the end date under endKey (0: for ever or none).
     */
    public static void putOwnership(JSONObject item, JSONObject own, String endKey) {
        long end = own == null ? 0 : own.getLongValue("endDate");
        item.put("flag", own == null ? 3 : 1);
        item.put("valid", own != null && end != 0 && end < System.currentTimeMillis() ? 0 : 1);
        item.put(endKey, end);
    }

    /**
     * The content zip of the market's book (data/flipbooks.json "books"), else of a course's book
     * row (its zipfile_url or fileId, as the course's book list gives it), or null.
     */
    private Object content(String bookId) {
        for (Object o : store.doc("flipbooks").getJSONArray("books")) {
            if (((JSONObject) o).getString("book_id").equals(bookId)) {
                return ((JSONObject) o).get("zipfile_url");
            }
        }
        JSONObject book = BookHandler.courseBook(store, bookId);
        return book == null ? null : CourseBookHandler.content(store, book);
    }

    private static JSONObject copy(JSONObject row) {
        JSONObject c = new JSONObject();
        c.putAll(row);
        return c;
    }
}
