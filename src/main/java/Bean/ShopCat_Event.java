package Bean;

/**
 * 购物车需要刷新时发出的 EventBus 消息
 */
public class ShopCat_Event {
}
