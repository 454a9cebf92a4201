package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's cart (State.User.cart; adding to it is FavoriteRest's api/cart/add): the list grouped
 * by merchant with the totals of the checked lines, checking lines, changing a quantity, deleting.
 */
public class CartRest {

    /** The app's CartProduct: a line with its product. */
    static class Product {
        String cartItemId;
        String productId;
        boolean cartItemisChecked;
        String productName;
        String productImage;
        int productStockStatus;
        int cartItemQuantity;
        double productPrice;
        double productMobilePrice;
        double productPriceChange;
        boolean productisMarketable;
        int productStock;
        List<Shop.Specification> specifications;
    }

    /** The app's Cart: one merchant's lines. */
    static class Merchant {
        String merchantId;
        String merchantName;
        String merchantImage;
        List<Product> products = new ArrayList<>();
    }

    /** The app's Cart.BaseCart. */
    static class BaseCart {
        List<Merchant> cartItems = new ArrayList<>();
        double cartAmount;
        int cartQuantity;
    }

    public static void addTo(RestService rest) {
        rest.add("api/cart/list", (p, state) -> {
            BaseCart cart = new BaseCart();
            for (State.CartLine line : p.member().cart) {
                Shop.Product product = state.shop.product(line.productId);
                Merchant merchant = null;
                for (Merchant known : cart.cartItems) {
                    if (known.merchantId.equals(product.merchantId)) {
                        merchant = known;
                    }
                }
                if (merchant == null) {
                    Shop.Merchant seed = state.shop.merchant(product.merchantId);
                    merchant = new Merchant();
                    merchant.merchantId = seed.merchantId;
                    merchant.merchantName = seed.merchantName;
                    merchant.merchantImage = seed.merchantImage;
                    cart.cartItems.add(merchant);
                }
                merchant.products.add(product(line, product));
                if (line.checked) {
                    cart.cartAmount += price(product) * line.quantity;
                    cart.cartQuantity += line.quantity;
                }
            }
            cart.cartAmount = cents(cart.cartAmount);
            return cart;
        });
        rest.add("api/cart/check", (p, state) -> {
            State.User user = p.member();
            List<State.CartLine> lines = lines(user, p.text("itemIds"));
            for (State.CartLine line : lines) {
                line.checked = Boolean.parseBoolean(p.text("isChecked"));
            }
            return null;
        });
        rest.add("api/cart/edit", (p, state) -> {
            State.User user = p.member();
            State.CartLine line = lines(user, p.text("cartItemId")).get(0);
            Shop.Product product = state.shop.product(line.productId);
            int quantity = p.number("quantity", 0);
            if (quantity < 1) {
                throw new RestService.Refusal("购买数量不正确");
            }
            if (!product.productisMarketable) {
                throw new RestService.Refusal("商品已下架");
            }
            if (quantity > product.productStock) {
                throw new RestService.Refusal("商品库存不足");
            }
            line.quantity = quantity;
            return null;
        });
        rest.add("api/cart/delete", (p, state) -> {
            State.User user = p.member();
            user.cart.removeAll(lines(user, p.text("cartItemIds")));
            return null;
        });
    }

    /** The member's lines of the ids (comma-joined); refuses none, or one that is not there. */
    private static List<State.CartLine> lines(State.User user, String ids) throws RestService.Refusal {
        List<State.CartLine> lines = new ArrayList<>();
        for (String id : CatalogueRest.ids(ids)) {
            State.CartLine found = null;
            for (State.CartLine line : user.cart) {
                if (line.cartItemId.equals(id)) {
                    found = line;
                }
            }
            if (found == null) {
                throw new RestService.Refusal("购物车中没有该商品");
            }
            lines.add(found);
        }
        if (lines.isEmpty()) {
            throw new RestService.Refusal("请选择商品");
        }
        return lines;
    }

    private static Product product(State.CartLine line, Shop.Product product) {
        Product item = new Product();
        item.cartItemId = line.cartItemId;
        item.productId = product.productId;
        item.cartItemisChecked = line.checked;
        item.cartItemQuantity = line.quantity;
        item.productName = product.productName;
        item.productImage = product.productImage;
        item.productStock = product.productStock;
        item.productStockStatus = CatalogueRest.stockStatus(product.productStock);
        item.productPrice = product.productPrice;
        item.productMobilePrice = product.productMobilePrice;
        item.productPriceChange = product.productPriceChange;
        item.productisMarketable = product.productisMarketable;
        item.specifications = product.specifications;
        return item;
    }

    /** What one costs: the mobile price when there is one. */
    static double price(Shop.Product product) {
        return product.productMobilePrice != 0 ? product.productMobilePrice : product.productPrice;
    }

    /** The amount to the cent. */
    static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
