package Bean;

/**
 * 其他页的轮播图
 */
public class Other_list_banners {
}
