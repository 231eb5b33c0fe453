/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here).
 * The stand-in's own small list of places that GeoCoder, PoiSearch and LocationClient answer
 * from: a few dozen places around the default point in 济南市历下区 and some in other cities.
 * A test may add places with add(...).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Every answer comes from this fixed in-memory list, using straight-line distance and substring
 * tests, whereas the real GeoCoder and PoiSearch query Baidu's online service. So results can only
 * ever contain these places or ones a test adds.
 */
public final class PlaceBook {
    /** A place plus the address parts the reverse geocoder reports. */
    public static final class Place {
        public final PoiInfo info;
        public final String street;
        public final String town;
        public final int adcode;

        Place(PoiInfo info, String street, String town, int adcode) {
            this.info = info;
            this.street = street;
            this.town = town;
            this.adcode = adcode;
        }
    }

    private static final List<Place> PLACES = new ArrayList<>();
    private static int nextUid = 1;

    private PlaceBook() {
    }

    public static synchronized Place add(String name, String tag, double lat, double lng, String province,
                                         String city, String area, String street, String town, int adcode) {
        PoiInfo p = new PoiInfo();
        p.uid = String.format(Locale.ROOT, "standin%04d", nextUid++);
        p.name = name;
        p.tag = tag;
        p.location = new LatLng(lat, lng);
        p.province = province;
        p.city = city;
        p.area = area;
        // The house number is made up from the name's length, giving 1 to 9, so it matches no real
        // address: 银座超市 has four characters, 4 % 9 + 1 = 5, which gives 济南市历下区山大路5号.
        p.address = city + area + street + (name.length() % 9 + 1) + "号";
        Place place = new Place(p, street, town, adcode);
        PLACES.add(place);
        return place;
    }

    static {
        double lat = 36.65183589095872, lng = 117.12008253630454;
        String[][] near = {
                {"历下区政务服务中心", "政府机构", "0.0006", "0.0008", "经十路", "姚家街道"},
                {"姚家街道办事处", "政府机构", "-0.0009", "0.0004", "经十路", "姚家街道"},
                {"经十路公交站", "交通设施", "0.0012", "-0.0010", "经十路", "姚家街道"},
                {"历下区人民医院", "医疗", "0.0020", "0.0015", "和平路", "姚家街道"},
                {"便民药店", "医疗;药店", "-0.0018", "-0.0016", "和平路", "姚家街道"},
                {"阳光社区卫生服务站", "医疗", "0.0025", "-0.0022", "文化东路", "姚家街道"},
                {"历下实验小学", "教育培训", "-0.0028", "0.0021", "文化东路", "姚家街道"},
                {"泉景花园", "房地产;住宅区", "0.0031", "0.0030", "山大路", "姚家街道"},
                {"百货商场", "购物", "-0.0035", "-0.0012", "山大路", "姚家街道"},
                {"银座超市", "购物;超市", "0.0040", "0.0005", "山大路", "姚家街道"},
                {"鲁菜馆", "美食;中餐厅", "-0.0042", "0.0035", "解放路", "姚家街道"},
                {"城市便捷酒店", "酒店", "0.0045", "-0.0040", "解放路", "姚家街道"},
                {"体育中心", "运动健身", "-0.0050", "-0.0045", "解放路", "姚家街道"},
                {"科技大厦", "公司企业", "0.0055", "0.0050", "燕子山路", "姚家街道"},
                {"工商银行营业厅", "金融;银行", "-0.0058", "0.0020", "燕子山路", "姚家街道"},
                {"和谐广场", "旅游景点;广场", "0.0062", "-0.0055", "燕子山路", "姚家街道"},
                {"燕山立交桥", "交通设施", "-0.0065", "-0.0060", "二环东路", "燕山街道"},
                {"燕山公园", "旅游景点;公园", "0.0070", "0.0065", "二环东路", "燕山街道"},
                {"历下加油站", "汽车服务", "-0.0075", "0.0070", "二环东路", "燕山街道"},
                {"燕山菜市场", "购物;市场", "0.0080", "-0.0072", "历山路", "燕山街道"},
                {"历山剧院", "休闲娱乐", "-0.0085", "-0.0080", "历山路", "燕山街道"},
                {"燕山小区", "房地产;住宅区", "0.0090", "0.0085", "历山路", "燕山街道"},
                {"山东财经大学", "教育培训;高等院校", "-0.0095", "0.0090", "舜耕路", "燕山街道"},
                {"舜耕国际会展中心", "公司企业", "0.0100", "-0.0095", "舜耕路", "燕山街道"},
        };
        for (String[] p : near) {
            add(p[0], p[1], lat + Double.parseDouble(p[2]), lng + Double.parseDouble(p[3]),
                    "山东省", "济南市", "历下区", p[4], p[5], 370102);
        }
        add("泉城广场", "旅游景点;广场", 36.66300, 117.02450, "山东省", "济南市", "历下区", "泺源大街", "泉城路街道", 370102);
        add("趵突泉公园", "旅游景点;公园", 36.66150, 117.01620, "山东省", "济南市", "历下区", "趵突泉南路", "泉城路街道", 370102);
        add("大明湖风景区", "旅游景点", 36.67550, 117.02620, "山东省", "济南市", "历下区", "大明湖路", "大明湖街道", 370102);
        add("千佛山风景区", "旅游景点", 36.64050, 117.03320, "山东省", "济南市", "历下区", "千佛山路", "千佛山街道", 370102);
        add("济南站", "交通设施;火车站", 36.67010, 116.99050, "山东省", "济南市", "天桥区", "车站街", "纬北路街道", 370105);
        add("济南西站", "交通设施;火车站", 36.67000, 116.89000, "山东省", "济南市", "槐荫区", "齐州路", "兴福街道", 370104);
        add("济南遥墙国际机场", "交通设施;飞机场", 36.85730, 117.21600, "山东省", "济南市", "历城区", "机场路", "遥墙街道", 370112);
        add("天安门广场", "旅游景点;广场", 39.90870, 116.39750, "北京市", "北京市", "东城区", "东长安街", "东华门街道", 110101);
        add("北京南站", "交通设施;火车站", 39.86520, 116.37860, "北京市", "北京市", "丰台区", "永外大街", "东铁匠营街道", 110106);
        add("外滩", "旅游景点", 31.24000, 121.49000, "上海市", "上海市", "黄浦区", "中山东一路", "外滩街道", 310101);
        add("广州塔", "旅游景点", 23.10650, 113.32450, "广东省", "广州市", "海珠区", "阅江西路", "赤岗街道", 440105);
    }

    /** All places (the live list). */
    public static synchronized List<Place> all() {
        return new ArrayList<>(PLACES);
    }

    /** The place closest to point, or null when the book is empty. */
    public static synchronized Place nearest(LatLng point) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = LatLng.distance(point, p.info.location);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /** Copies of the places within radius metres of point, nearest first, distance and direction set. */
    public static synchronized List<PoiInfo> near(final LatLng point, int radius) {
        List<PoiInfo> list = new ArrayList<>();
        for (Place p : PLACES) {
            double d = LatLng.distance(point, p.info.location);
            if (d <= radius) {
                PoiInfo copy = p.info.copy();
                copy.distance = (int) Math.round(d);
                copy.direction = direction(point, copy.location);
                list.add(copy);
            }
        }
        Collections.sort(list, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Integer.compare(a.distance, b.distance);
            }
        });
        return list;
    }

    /**
     * Copies of the places whose name, tag or address contains keyword. With cityLimit only those
     * in city; otherwise those in city come first.
     */
    public static synchronized List<PoiInfo> search(String keyword, String city, boolean cityLimit) {
        List<PoiInfo> inCity = new ArrayList<>();
        List<PoiInfo> other = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return inCity;
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        String c = city == null ? "" : city.replace("市", "").trim();
        for (Place p : PLACES) {
            PoiInfo i = p.info;
            // Matching is a case-insensitive substring test on name, tag and address, with no
            // ranking, so hits keep the list's insertion order within each city group.
            boolean match = contains(i.name, k) || contains(i.tag, k) || contains(i.address, k);
            if (!match) continue;
            // A trailing 市 is stripped, so 济南市 and 济南 both match. A null or empty city never
            // counts as the same city, so with cityLimit true the search returns an empty list.
            boolean sameCity = !c.isEmpty() && i.city != null && i.city.contains(c);
            if (sameCity) inCity.add(i.copy());
            else if (!cityLimit) other.add(i.copy());
        }
        inCity.addAll(other);
        return inCity;
    }

    private static boolean contains(String s, String k) {
        return s != null && s.toLowerCase(Locale.ROOT).contains(k);
    }

    /** Compass direction (东, 东北, ...) of to as seen from from. */
    public static String direction(LatLng from, LatLng to) {
        double dy = to.latitude - from.latitude;
        double dx = (to.longitude - from.longitude) * Math.cos(Math.toRadians(from.latitude));
        if (Math.abs(dx) < 1e-7 && Math.abs(dy) < 1e-7) return "附近";
        double deg = (Math.toDegrees(Math.atan2(dx, dy)) + 360d) % 360d;
        String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return names[(int) Math.round(deg / 45d) % 8];
    }

    /** The page-th page (0 = first) of size items of list. */
    public static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, page) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }
}
