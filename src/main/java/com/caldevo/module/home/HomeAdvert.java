package com.caldevo.module.home;

import java.util.List;

/**
 * Advert lists for each section of the home page, one list per section.
 */
public class HomeAdvert {
    public List<Advert> news;//资讯
    public List<Advert> discount;//优享购
    public List<Advert> hot;//时享购
    public List<Advert> seckill;//秒杀
    public List<Advert> integral;//积分商城
    public List<Advert> hometown;//家乡
    public List<Advert> car;//车
    public List<Advert> house;//房
}
