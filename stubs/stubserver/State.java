package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

/**
 * The stand-in's data, kept in memory and loaded from the seed file at start. The user table is
 * shared by every service (user_name = mobile). Field names are the database column names, which
 * the SOAP answers send as they are. Callers synchronize on the State object.
 */
public class State {

    public static class User {
        public String user_name;
        public String mobile;
        public String password;
        public String nick_name;
        public String group_id;
        public boolean verified;
        // the shop member (REST): memberId is user_name, username the mobile (they differ after bindMobile); the password is shared
        public String avatar;
        public String pay_password;
        public int point;
        public double balance;
        public String rank;
        /** Delivery addresses; exactly one is the default while there are any. */
        public List<Receiver> receivers = new ArrayList<>();
        /** The address chosen for the order being confirmed (cutReceiver); null: the default. */
        public String draftReceiverId;
        /** The order being confirmed (confirmCart, confirmProduct) until it is submitted. */
        public OrderRest.Draft draft;
        /** Submitted orders, newest first. */
        public List<OrderRest.Order> orders = new ArrayList<>();
        /** Bank cards to cash out to. */
        public List<Card> cards = new ArrayList<>();
        /** Wallet records, newest first. */
        public List<Payment> payments = new ArrayList<>();
        // the member's shop data
        public List<String> favoriteProducts = new ArrayList<>();
        public List<String> favoriteMerchants = new ArrayList<>();
        /** Products viewed, newest first. */
        public List<String> history = new ArrayList<>();
        public List<CartLine> cart = new ArrayList<>();
        public List<OwnedCoupon> coupons = new ArrayList<>();
        /** Points records, newest first. */
        public List<PointRecord> points = new ArrayList<>();
        /** Red packets grabbed, newest first. */
        public List<RedPaperGrab> redPapers = new ArrayList<>();
    }

    /** A change of the member's points, with the app's IntegralDetail field names. */
    public static class PointRecord {
        public String integralRecordId;
        public String integralRecordContent;
        public String createDate;
        public int integralRecordPoint;
    }

    /** A red packet grabbed, with the app's RedPagerRecorder field names. */
    public static class RedPaperGrab {
        public String redPaperId;
        public String avatar;
        public String username;
        public String createDate;
        public String redPaperContent;
        public int redPaperType;
        public String redPaperTypeName;
        public String redPaperGrabAmount;
        /** The points, yuan or coupons (1) won; not sent. */
        public transient double amount;
        /** When it was grabbed, finer than createDate; not sent. */
        public transient long grabbedAt;
    }

    /** A bank card, with the app's Card field names. */
    public static class Card {
        public String bankId;
        public String bankUsername;
        public String bankOutlets;
        public String bankAccount;
    }

    /** A wallet record (recharge, cash-out), with the app's PaymentDetail field names. */
    public static class Payment {
        public String paymentId;
        public String paymentType;
        public String createDate;
        public double paymentAmount;
    }

    /** A delivery address, with the app's ReceiverAddress field names. */
    public static class Receiver {
        public String receiverId;
        public boolean receiverisDefault;
        public String receiverConsignee;
        public String receiverPhone;
        public String receiverAddress;
        public String areaFullName;
        public String areaId;
    }

    /** A line of a member's cart; cartItemId is unique among all carts. */
    public static class CartLine {
        public String cartItemId;
        public String productId;
        public int quantity;
        public boolean checked;
    }

    /** A coupon a member received; couponCode is unique among all members. */
    public static class OwnedCoupon {
        public String couponCode;
        public String couponId;
        public boolean used;
        public String usedDate;
    }

    public static class Category {
        public String id;
        public String channel;
        public String title;
    }

    /** news = articles, photo = advisers, content = events. */
    public static class Article {
        public String id;
        public String channel;
        public String category_id;
        public String title;
        public String img_url;
        public String zhaiyao;
        public String content;
        public String source;
        public String tags;
        public String seo_title;
        public String seo_keywords;
        public String seo_description;
        public String add_time;
        public String update_time;
        public boolean is_slide;
        public boolean is_hot;
        public boolean is_top;
    }

    /** A question on an adviser, or a sign-up (content "submit") for an event. */
    public static class Comment {
        public String id;
        public String article_id;
        public String user_name;
        public String content;
        public String add_time;
        public String reply_content;
        public String reply_time;
    }

    public static class Message {
        public String id;
        public String user_name;
        public String title;
        public String content;
        public String post_time;
        public boolean is_read;
    }

    public List<User> users = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    /** The shop catalogue, from shop.json beside the seed. */
    public transient Shop shop = new Shop();

    /** Last verification code sent to each mobile. */
    private transient Map<String, String> codes = new HashMap<>();
    /** Mobiles whose code was checked. */
    private transient Set<String> verifiedMobiles = new HashSet<>();
    private transient Random random = new Random();

    public static State load(Path seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            State state = new Gson().fromJson(reader, State.class);
            if (state == null) {
                state = new State();
            }
            state.init();
            state.shop = Shop.load(seed.resolveSibling("shop.json"));
            return state;
        }
    }

    /** Gson leaves out the lists the seed does not have and the transient fields. */
    private void init() {
        if (users == null) users = new ArrayList<>();
        if (categories == null) categories = new ArrayList<>();
        if (articles == null) articles = new ArrayList<>();
        if (comments == null) comments = new ArrayList<>();
        if (messages == null) messages = new ArrayList<>();
        for (User user : users) {
            for (OrderRest.Order order : user.orders) {
                order.createDate = daysAgo(order.ageDays);
            }
        }
        codes = new HashMap<>();
        verifiedMobiles = new HashSet<>();
        random = new Random();
    }

    public static String now() {
        return daysAgo(0);
    }

    /** The time that many days before now, as yyyy-MM-dd HH:mm:ss. */
    public static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    public synchronized User user(String userName) {
        for (User user : users) {
            // by user_name, or by the mobile bound now (bindMobile changes the mobile, not the user_name)
            if (userName != null && (userName.equals(user.user_name) || userName.equals(user.mobile))) {
                return user;
            }
        }
        return null;
    }

    public synchronized Article article(String id) {
        for (Article article : articles) {
            if (article.id != null && article.id.equals(id)) {
                return article;
            }
        }
        return null;
    }

    /** A new 6-digit code for the mobile; it replaces the previous one. */
    public synchronized String newCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return code;
    }

    /** The last code sent to the mobile, as a person would read it from the SMS; null if none. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized boolean checkCode(String mobile, String code) {
        String sent = codes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        verifiedMobiles.add(mobile);
        return true;
    }

    public synchronized boolean isMobileVerified(String mobile) {
        return verifiedMobiles.contains(mobile);
    }

    /** Registers a verified user; user_name is the mobile. */
    public synchronized User addUser(String mobile, String password, String nickName) {
        User user = new User();
        user.user_name = mobile;
        user.mobile = mobile;
        user.password = password;
        user.nick_name = nickName;
        user.group_id = "1";
        user.verified = true;
        user.rank = "普通会员";
        users.add(user);
        return user;
    }

    public synchronized Comment addComment(String articleId, String userName, String content) {
        Comment comment = new Comment();
        comment.id = nextId(comments, c -> c.id);
        comment.article_id = articleId;
        comment.user_name = userName;
        comment.content = content;
        comment.add_time = now();
        comments.add(comment);
        return comment;
    }

    public synchronized Message addMessage(String userName, String title, String content) {
        Message message = new Message();
        message.id = nextId(messages, m -> m.id);
        message.user_name = userName;
        message.title = title;
        message.content = content;
        message.post_time = now();
        messages.add(message);
        return message;
    }

    /** One above the largest numeric id of the table. */
    public static <T> String nextId(List<T> rows, Function<T, String> id) {
        long max = 0;
        for (T row : rows) {
            try {
                max = Math.max(max, Long.parseLong(id.apply(row)));
            } catch (NumberFormatException e) {
                // ids that are not numbers do not count
            }
        }
        return String.valueOf(max + 1);
    }
}
