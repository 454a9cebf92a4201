package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * The catalogue's REST endpoints: trade cities, banners, the zones' category trees, product lists
 * (by category, merchant, barcode, ranking), discount picks and flash-sale slots.
 */
public class CatalogueRest {

    /** A product row as the lists send it (the app's Product / ProductScan). */
    static class ProductRow {
        String productId;
        String productName;
        String productImage;
        double productPrice;
        double productMobilePrice;
        double productPriceChange;
        int productStock;
        int productStockStatus;
        int productSaleCount;
        int productReviewCount;
        int productFavoriteCount;
        int productHits;
        int productusePoint;
        boolean productisMarketable;
        String promotionProductId;
        Integer promotionStatus;
    }

    /** A flash-sale slot as sent (the app's Promotion). */
    static class Promotion {
        String promotionId;
        String promotionName;
        String promotionStart;
        String promotionEnd;
        int promotionStatus;
    }

    public static void addTo(RestService rest) {
        rest.add("api/tradeCity/list", (p, state) -> state.shop.tradeCities);
        rest.add("api/tradeCity/getByPosition", (p, state) -> {
            String location = p.text("location");
            for (Shop.TradeCity city : state.shop.tradeCities) {
                if (!location.isEmpty() && location.contains(city.tradeCityName)) {
                    return city;
                }
            }
            throw new RestService.Refusal("当前城市暂未开通");
        });
        rest.add("api/banner/list", (p, state) -> {
            int type = p.number("type", -1);
            List<Shop.Banner> banners = new ArrayList<>();
            for (Shop.Banner banner : state.shop.banners) {
                if (banner.type == type && (banner.tradeCityId == null || banner.tradeCityId.equals(p.text("tradeCityId")))) {
                    banners.add(banner);
                }
            }
            return banners;
        });
        rest.add("api/car/categorys", (p, state) -> state.shop.carCategorys);
        rest.add("api/hometown/categorys", (p, state) -> state.shop.hometownCategorys);
        rest.add("api/house/categorys", (p, state) -> state.shop.householdCategorys);
        rest.add("api/discount/categorys", (p, state) -> state.shop.discountCategorys);
        rest.add("api/point/categorys", (p, state) -> state.shop.pointCategorys);
        rest.add("api/category/roots", (p, state) -> state.shop.categoryRoots);
        // a root's sub-categories, each child naming its sub-category as its parent
        rest.add("api/category/children", (p, state) -> {
            List<Shop.Category> subCategories = new ArrayList<>();
            for (List<Shop.Category> tree : Arrays.asList(state.shop.carCategorys, state.shop.hometownCategorys, state.shop.householdCategorys)) {
                for (Shop.Category category : tree) {
                    if (p.text("categoryId").equals(category.categoryParent)) {
                        Shop.Category subCategory = new Shop.Category();
                        subCategory.categoryId = category.categoryId;
                        subCategory.categoryName = category.categoryName;
                        subCategory.categoryChildren = new ArrayList<>();
                        for (Shop.Category child : category.categoryChildren) {
                            Shop.Category row = new Shop.Category();
                            row.categoryId = child.categoryId;
                            row.categoryName = child.categoryName;
                            row.categoryImage = child.categoryImage;
                            row.categoryParent = category.categoryId;
                            row.categoryParentName = category.categoryName;
                            subCategory.categoryChildren.add(row);
                        }
                        subCategories.add(subCategory);
                    }
                }
            }
            return subCategories;
        });
        // orderType 1: the newest first, 2: the most reviewed first, otherwise the catalogue's order
        rest.add("api/product/list", (p, state) -> {
            List<String> categoryIds = ids(p.text("categoryIds"));
            List<String> merchantIds = ids(p.text("merchantIds"));
            List<Shop.Product> products = new ArrayList<>(state.shop.products);
            int orderType = p.number("orderType", 0);
            if (orderType == 1) {
                products.sort(Comparator.comparing((Shop.Product product) -> product.createDate).reversed());
            } else if (orderType == 2) {
                products.sort(Comparator.comparingInt((Shop.Product product) -> product.productReviewCount).reversed());
            }
            List<ProductRow> rows = new ArrayList<>();
            for (Shop.Product product : products) {
                if (product.productisMarketable
                        && (categoryIds.isEmpty() || product.categoryIds.stream().anyMatch(categoryIds::contains))
                        && (merchantIds.isEmpty() || merchantIds.contains(product.merchantId))
                        && inCity(product, p.text("tradeCityId"))) {
                    rows.add(row(product));
                }
            }
            return p.page(rows);
        });
        // 猜你喜欢: the recommended products of the trade city
        rest.add("api/index/recommends", (p, state) -> {
            List<ProductRow> rows = new ArrayList<>();
            for (Shop.Product product : state.shop.products) {
                if (product.productisMarketable && product.recommended && inCity(product, p.text("tradeCityId"))) {
                    rows.add(row(product));
                }
            }
            return rows;
        });
        rest.add("api/product/scan", (p, state) -> {
            List<ProductRow> rows = new ArrayList<>();
            for (Shop.Product product : state.shop.products) {
                if (product.productisMarketable && p.text("barcode").equals(product.barcode)) {
                    rows.add(row(product));
                }
            }
            return p.page(rows);
        });
        // the ranking by sales (orderType 3), favourites (6) or views (0); the sales of the last day,
        // week or month (dateType 1, 7, 8) are those of the orders kept of that period, otherwise all
        rest.add("api/hot/list", (p, state) -> {
            int orderType = p.number("orderType", 3);
            ToIntFunction<ProductRow> key = orderType == 6 ? r -> r.productFavoriteCount
                    : orderType == 0 ? r -> r.productHits : r -> r.productSaleCount;
            int dateType = p.number("dateType", 6);
            int days = dateType == 1 ? 1 : dateType == 7 ? 7 : dateType == 8 ? 30 : 0;
            String since = State.daysAgo(days);
            Map<String, Integer> sold = new HashMap<>();
            for (State.User user : state.users) {
                for (OrderRest.Order order : user.orders) {
                    if (order.createDate.compareTo(since) >= 0) {
                        for (OrderRest.CartItem item : order.cartItems) {
                            for (OrderRest.OrderProduct line : item.products) {
                                sold.merge(line.productId, line.quantity, Integer::sum);
                            }
                        }
                    }
                }
            }
            List<ProductRow> rows = new ArrayList<>();
            for (Shop.Product product : state.shop.products) {
                if (product.productisMarketable) {
                    ProductRow row = row(product);
                    if (days > 0) {
                        row.productSaleCount = sold.getOrDefault(product.productId, 0);
                    }
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingInt(key).reversed());
            return p.page(rows);
        });
        // the discount picks of a discount category
        rest.add("api/discount/products", (p, state) -> {
            List<ProductRow> rows = new ArrayList<>();
            for (Shop.PromotionProduct item : state.shop.promotionProducts) {
                if (item.promotionId == null && p.text("categoryId").equals(item.categoryId)) {
                    rows.add(promotionRow(state.shop, item));
                }
            }
            return p.page(rows);
        });
        // today's flash sales that have not ended, with their status from the clock
        rest.add("api/promotion/seckills", (p, state) -> {
            List<Promotion> promotions = new ArrayList<>();
            for (Shop.Promotion seckill : state.shop.promotions) {
                Promotion promotion = promotion(seckill);
                if (promotion.promotionStatus != 2) {
                    promotions.add(promotion);
                }
            }
            return promotions;
        });
        rest.add("api/promotion/products", (p, state) -> {
            Shop.Promotion seckill = state.shop.promotion(p.text("promotionId"));
            if (seckill == null) {
                throw new RestService.Refusal("活动不存在");
            }
            List<ProductRow> rows = new ArrayList<>();
            for (Shop.PromotionProduct item : state.shop.promotionProducts) {
                if (seckill.promotionId.equals(item.promotionId)) {
                    ProductRow row = promotionRow(state.shop, item);
                    row.promotionStatus = promotion(seckill).promotionStatus;
                    rows.add(row);
                }
            }
            return p.page(rows);
        });
    }

    /** Ids sent comma-joined, perhaps with a trailing comma. */
    static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        for (String id : text.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** A product of one city is in no other city's list; a request that names no city has them all. */
    static boolean inCity(Shop.Product product, String tradeCityId) {
        return product.tradeCityId == null || tradeCityId.isEmpty() || product.tradeCityId.equals(tradeCityId);
    }

    /** 0 normal, 1 few left (10 or less), 2 none left. */
    static int stockStatus(int stock) {
        return stock <= 0 ? 2 : stock <= 10 ? 1 : 0;
    }

    static ProductRow row(Shop.Product product) {
        ProductRow row = new ProductRow();
        row.productId = product.productId;
        row.productName = product.productName;
        row.productImage = product.productImage;
        row.productPrice = product.productPrice;
        row.productMobilePrice = product.productMobilePrice;
        row.productPriceChange = product.productPriceChange;
        row.productStock = product.productStock;
        row.productStockStatus = stockStatus(product.productStock);
        row.productSaleCount = product.productSaleCount;
        row.productReviewCount = product.productReviewCount;
        row.productFavoriteCount = product.productFavoriteCount;
        row.productHits = product.productHits;
        row.productusePoint = product.productusePoint;
        row.productisMarketable = product.productisMarketable;
        return row;
    }

    /** The product on sale, under the sale's id. */
    static ProductRow promotionRow(Shop shop, Shop.PromotionProduct item) {
        ProductRow row = row(shop.product(item.productId));
        row.promotionProductId = item.promotionProductId;
        return row;
    }

    /** The flash sale's times today and its status now: 0 not started, 1 running, 2 ended. */
    static Promotion promotion(Shop.Promotion seckill) {
        String today = new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Promotion promotion = new Promotion();
        promotion.promotionId = seckill.promotionId;
        promotion.promotionName = seckill.promotionName;
        promotion.promotionStart = today + seckill.promotionStart;
        promotion.promotionEnd = today + seckill.promotionEnd;
        promotion.promotionStatus = now.compareTo(promotion.promotionStart) < 0 ? 0
                : now.compareTo(promotion.promotionEnd) < 0 ? 1 : 2;
        return promotion;
    }
}
