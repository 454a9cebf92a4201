package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's favourite products and merchants, and adding to the cart.
 */
public class FavoriteRest {

    public static void addTo(RestService rest) {
        rest.add("api/member/favorite/addProduct", (p, state) -> {
            State.User user = p.member();
            Shop.Product product = favorite(state, p.text("productId"));
            if (!user.favoriteProducts.contains(product.productId)) {
                user.favoriteProducts.add(product.productId);
                product.productFavoriteCount++;
            }
            return null;
        });
        rest.add("api/member/favorite/removeProduct", (p, state) -> {
            State.User user = p.member();
            Shop.Product product = favorite(state, p.text("productId"));
            if (user.favoriteProducts.remove(product.productId)) {
                product.productFavoriteCount--;
            }
            return null;
        });
        rest.add("api/member/favorite/addMerchant", (p, state) -> {
            State.User user = p.member();
            Shop.Merchant merchant = MerchantRest.merchant(state, p.text("merchantId"));
            if (!user.favoriteMerchants.contains(merchant.merchantId)) {
                user.favoriteMerchants.add(merchant.merchantId);
                merchant.merchantFavorite++;
            }
            return null;
        });
        rest.add("api/member/favorite/removeMerchant", (p, state) -> {
            State.User user = p.member();
            Shop.Merchant merchant = MerchantRest.merchant(state, p.text("merchantId"));
            if (user.favoriteMerchants.remove(merchant.merchantId)) {
                merchant.merchantFavorite--;
            }
            return null;
        });
        rest.add("api/member/favorite/products", (p, state) -> {
            List<CatalogueRest.ProductRow> items = new ArrayList<>();
            for (String productId : p.member().favoriteProducts) {
                items.add(CatalogueRest.row(state.shop.product(productId)));
            }
            return p.page(items);
        });
        rest.add("api/member/favorite/merchants", (p, state) -> {
            State.User user = p.member();
            List<MerchantRest.Index> merchants = new ArrayList<>();
            for (String merchantId : user.favoriteMerchants) {
                merchants.add(MerchantRest.index(state, state.shop.merchant(merchantId), user));
            }
            return p.page(merchants);
        });
        rest.add("api/cart/add", (p, state) -> {
            State.User user = p.member();
            Shop.Product product = ProductRest.product(state, p.text("productId"));
            int quantity = p.number("quantity", 1);
            if (quantity < 1) {
                throw new RestService.Refusal("购买数量不正确");
            }
            if (!product.productisMarketable) {
                throw new RestService.Refusal("商品已下架");
            }
            State.CartLine line = null;
            for (State.CartLine known : user.cart) {
                if (known.productId.equals(product.productId)) {
                    line = known;
                }
            }
            int inCart = line == null ? 0 : line.quantity;
            if (inCart + quantity > product.productStock) {
                throw new RestService.Refusal("商品库存不足");
            }
            if (line == null) {
                line = new State.CartLine();
                line.cartItemId = nextCartItemId(state);
                line.productId = product.productId;
                line.checked = true;
                user.cart.add(line);
            }
            line.quantity += quantity;
            return null;
        });
    }

    /**
     * The product to favour: the discount page sends its promotionProductId where a productId
     * belongs, so that id stands for its product too.
     */
    private static Shop.Product favorite(State state, String id) throws RestService.Refusal {
        Shop.PromotionProduct item = state.shop.promotionProduct(id);
        return ProductRest.product(state, item == null ? id : item.productId);
    }

    private static String nextCartItemId(State state) {
        List<State.CartLine> lines = new ArrayList<>();
        for (State.User user : state.users) {
            lines.addAll(user.cart);
        }
        return State.nextId(lines, line -> line.cartItemId);
    }
}
