/*
 * Supplies fixed in-memory content for the book detail screens: one factory method that assembles
 * a TreeChapterInfo from seven arguments, plus three public string arrays of book titles, image
 * addresses and short text lines. Nothing here is read from a database or network; every value is
 * either passed in by the caller or compiled into the arrays. The arrays are public, static and
 * not final, so every caller shares one copy and any code can replace or edit an element for the
 * whole process. The factory and the arrays do not reference each other, so callers decide how
 * chapters, titles and pictures are combined.
 */
package com.up366.ismart.course.ui.detail.book;

import com.up366.ismart.flipbook.db.TreeChapterInfo;

/**
 * Holds no instance state and declares no constructor of its own; all members are static, so it is
 * used as Data.getTreeChapter(...) or Data.books rather than through an object.
 */
public class Data {

    /**
     * Builds a new chapter node purely from its arguments, with no lookup, validation or
     * defaulting: strings go to the setters unchanged and the four ints are copied as given.
     * Because isContent, orderNo, level and type are all positional ints, swapping two of them
     * still compiles but stores the wrong fields. For example, getTreeChapter("3", "1", "Unit 1",
     * 1, 2, 2, 0) yields a node with id "3", pid "1", name "Unit 1", isContent 1, orderNo 2, level
     * 2 and type 0.
     */
    public static TreeChapterInfo getTreeChapter(String id, String pid, String name,
                int isContent, int orderNo, int level, int type){
        // A fresh object is created on every call, so two calls with identical arguments give two
        // separate nodes, and changing one later does not affect the other.
        TreeChapterInfo treeChapterInfo = new TreeChapterInfo();
        // id and pid are stored exactly as passed; this method does not check that pid matches the
        // id of another node, so any tree shape depends entirely on the values the caller
        // supplies.
        treeChapterInfo.setId(id);
        treeChapterInfo.setPid(pid);
        treeChapterInfo.setName(name);
        // The setters run one after another on the new object; each writes a different property,
        // so the order of these seven calls does not change the result.
        treeChapterInfo.setIsContent(isContent);
        treeChapterInfo.setOrderNo(orderNo);
        treeChapterInfo.setLevel(level);
        treeChapterInfo.setType(type);
        // Returns the populated node to the caller, who owns it; this class keeps no reference to
        // it.
        return treeChapterInfo;
    }

    /**
     * Holds 100 book titles, indexed from 0 to 99. Its length differs from pics, which has 60
     * entries, so one index cannot be assumed valid in both arrays: index 80 is a title here but
     * would throw ArrayIndexOutOfBoundsException in pics. Pairing a title with a picture by index
     * therefore needs a bound, for example using i % pics.length for the picture. Since the array
     * is not final, assigning a new array to Data.books replaces the titles seen by every reader.
     */
    public static String[] books = {
            "宇宙世界之永垂不朽",
            "我叫凌小飞",
                    "阡夜千殇",
                    "时空事务所的兼职",
                    "电影世界逍遥行",
                    "空难幸存者",
                    "末世修真行",
                    "自由之锚",
                    "黑骑士纪元",
                    "星际强兵",
                    "智人计划",
                    "房东房客大穿越",
                    "美漫世界的血精灵",
                    "无限幻想大冒险",
                    "军人丧尸世界大战",
                    "位面神王养成日记",
                    "摧毁末日",
                    "星空战记之不朽传承",
                    "重生末世之君临天下",
                    "位面旅行之神的玩具",
                    "万界独行者",
                    "时空调停者",
                    "末世特工",
                    "族皇重生",
                    "还未发生的事",
                    "超自然诡异传说",
                    "迷失在电影天堂",
                    "末世勇者",
                    "拯救超级英雄",
                    "无限之单机霸主",
                    "统率天下",
                    "战神殿堂",
                    "大时代之最强人类",
                    "无限之二次元世界",
                    "异界无尽召唤",
                    "末世之自然之父",
                    "网状蜂刺",
                    "噬罪人",
                    "我就是英雄联盟",
                    "次元手机",
                    "那一座旧城",
                    "这样的综漫真的没问题吗",
                    "刀碎星河",
                    "太阳神的荣耀",
                    "大怪兽哥斯拉",
                    "末世佳公子",
                    "源御万界",
                    "危险人生",
                    "幻想之空间结界师",
                    "小学生拯救世界",
                    "纳米危机",
                    "怒瀚",
                    "苍穹破灭",
                    "中庭使徒",
                    "末世大农场主",
                    "极夜殇",
                    "尸兄的逆袭",
                    "末日迷霾",
                    "灵魂传承者",
                    "穿越之电子游戏",
                    "破坏者血清",
                    "成域",
                    "弑神记元",
                    "卡片纪元",
                    "尖叫图腾",
                    "末世武圣王",
                    "穷途末路之生存",
                    "吊丝进化",
                    "星河之最强主宰",
                    "末日原世界",
                    "龙骸战神",
                    "好战份子",
                    "葬世英雄",
                    "别样未来史",
                    "超能闪光",
                    "狡诈恶徒",
                    "水囚",
                    "追求永生的旅人",
                    "红警之从废土开始",
                    "废土之上",
                    "吾乃主神",
                    "穿越在创世纪之前",
                    "末世始祖",
                    "玩命(书坊)",
                    "末世最终进化",
                    "漫威世界的穿越者",
                    "哥谭神探",
                    "凡人末世修仙传",
                    "末世重生之混乱纪元",
                    "影视世界大抽奖",
                    "我军旗舰是个萌妹子",
                    "当异界入侵地球时",
                    "异界最强杂役",
                    "无限之主角必须死",
                    "无限的大冒险",
                    "超时空大帝国",
                    "末世重生为王",
                    "无限之境",
                    "全位面公敌",
                    "恐怖都市"
    };

    /**
     * Holds 60 image address strings, indexed from 0 to 59. Each entry is a complete address
     * string, so a caller can hand it directly to whatever loads the image. Code that walks books
     * and reads pics with the same index must stop at 60 or wrap the index. For example, book 75
     * maps to picture 75 % 60 = 15 under a modulo scheme.
     */
    public static String[] pics = {
            "http://pic.qjimage.com/mf057/thu/mf700-02860234.jpg",
                    "http://pic2.qjimage.com/is028/thu/is09al23n.jpg",
                    "http://pic1.qjimage.com/chineseview005/thu/1k-14739.jpg",
                    "http://pic2.qjimage.com/cultura010/thu/54ddt0362rf.jpg",
                    "http://pic3.qjimage.com/is021/thu/is098q26c.jpg",
                    "http://pic3.qjimage.com/amana_rf001/thu/07800019903.jpg",
                    "http://pic2.qjimage.com/mhrf007/thu/mhrf-cpmh-93416f07z.jpg",
                    "http://pic1.qjimage.com/top013/thu/top-656101.jpg",
                    "http://pic1.qjimage.com/cultura011/thu/is09af3xi.jpg",
                    "http://pic.qjimage.com/west005/thu/westf11164.jpg",
                    "http://pic1.qjimage.com/amana_rf001/thu/07800019901.jpg",
                    "http://pic2.qjimage.com/mhrf007/thu/mhrf-cpmh-93373f06z.jpg",
                    "http://pic.qjimage.com/top014/thu/top-665728.jpg",
                    "http://pic2.qjimage.com/mf088/thu/mf700-06645476.jpg",
                    "http://pic3.qjimage.com/is022/thu/is098re0k.jpg",
                    "http://pic3.qjimage.com/chineseview006/thu/1l-0503.jpg",
                    "http://pic2.qjimage.com/mhrf006/thu/mhrf-cpmh-85573f07z.jpg",
                    "http://pic.qjimage.com/top013/thu/top-656070.jpg",
                    "http://pic.qjimage.com/mf088/thu/mf700-06701814.jpg",
                    "http://pic2.qjimage.com/is026/thu/is099t8g6.jpg",
                    "http://pic2.qjimage.com/chineseview005/thu/1k-14736.jpg",
                    "http://pic.qjimage.com/cultura_rm001/thu/is09ac4m0.jpg",
                    "http://pic1.qjimage.com/jui003/thu/jui28775.jpg",
                    "http://pic1.qjimage.com/amana_rf001/thu/07800019905.jpg",
                    "http://pic3.qjimage.com/chineseview002/thu/1l-5513.jpg",
                    "http://pic2.qjimage.com/cultura010/thu/54ddt0357rf.jpg",
                    "http://pic2.qjimage.com/age_foto55/thu/g14-1153746.jpg",
                    "http://pic1.qjimage.com/amana_rf001/thu/07800017179.jpg",
                    "http://pic2.qjimage.com/mhrf007/thu/mhrf-cpmh-93418f07z.jpg",
                    "http://pic.qjimage.com/top013/thu/top-656074.jpg",
                    "http://pic1.qjimage.com/mf056/thu/mf700-03015075.jpg",
                    "http://pic1.qjimage.com/is026/thu/is099w8ha.jpg",
                    "http://pic1.qjimage.com/amana_rf006/thu/am33000001371.jpg",
                    "http://pic2.qjimage.com/mhrf007/thu/mhrf-cpmh-93403f07z.jpg",
                    "http://pic.qjimage.com/top013/thu/top-656114.jpg",
                    "http://pic1.qjimage.com/mf056/thu/mf700-03068481.jpg",
                    "http://pic.qjimage.com/is025/thu/is099ha8t.jpg",
                    "http://pic.qjimage.com/chineseview005/thu/1k-14774.jpg",
                    "http://pic2.qjimage.com/cultura003/thu/13avr0158rf.jpg",
                    "http://pic1.qjimage.com/age_foto55/thu/c17-1184745.jpg",
                    "http://pic1.qjimage.com/mf056/thu/mf700-03075639.jpg",
                    "http://pic3.qjimage.com/is022/thu/is098rd8w.jpg",
                    "http://pic1.qjimage.com/chineseview006/thu/1l-0485.jpg",
                    "http://pic2.qjimage.com/cultura010/thu/47th0063rf.jpg",
                    "http://pic3.qjimage.com/jui001/thu/jui18953.jpg",
                    "http://pic1.qjimage.com/amana_rf006/thu/am33000001365.jpg",
                    "http://pic2.qjimage.com/mhrf007/thu/mhrf-cpmh-94876f07z.jpg",
                    "http://pic2.qjimage.com/top013/thu/top-656166.jpg",
                    "http://pic2.qjimage.com/cultura010/thu/46dlj0003rf.jpg",
                    "http://pic3.qjimage.com/age_foto44/thu/d65-828843.jpg",
                    "http://pic1.qjimage.com/amana_rf006/thu/am33000001369.jpg",
                    "http://pic2.qjimage.com/mhrf007/thu/mhrf-cpmh-93379f06z.jpg",
                    "http://pic.qjimage.com/top013/thu/top-653080.jpg",
                    "http://pic3.qjimage.com/mf057/thu/mf700-02798127.jpg",
                    "http://pic.qjimage.com/is022/thu/is098rd94.jpg",
                    "http://pic.qjimage.com/chineseview011/thu/1h-17894.jpg",
                    "http://pic2.qjimage.com/mhrf006/thu/mhrf-cpmh-88234f07z.jpg",
                    "http://pic.qjimage.com/top013/thu/top-656060.jpg",
                    "http://pic.qjimage.com/mf057/thu/mf700-02903734.jpg",
                    "http://pic1.qjimage.com/is022/thu/is098rd91.jpg"
    };

    /**
     * Holds short text lines, mostly one sentence each, though one entry repeats a sentence
     * several times and is much longer than the rest. Several entries appear more than once, with
     * a block of eight lines repeated in sequence, so the text is not a unique key, and a lookup
     * by content returns only the first matching index. Some entries have leading or trailing
     * spaces, and some end in "..", so any display or comparison code sees those characters unless
     * it trims them.
     */
    public static String[] contents = {
                        "陈光标视频回应失联传闻",
                        "疑系副手案发散播谣言四川警方悬赏1-2万元通缉抢夺枪支案在逃嫌犯四川警方悬赏1-2万元通缉抢夺枪支案在逃嫌犯四川警方悬赏1-2万元通缉抢夺枪支案在逃嫌犯",
                        "四川警方悬赏1-2万元通缉抢夺枪支案在逃嫌犯",
                        "深圳消防局女官员涉贪受审 庭上大骂下属卑鄙",
                        "广西女子强吻女协警 此前有男子强吻男城管",
                        "鸿海流泪收购夏普 富士康需做8亿台iPhone为其还债",
                        "公务员的“买房福利”是倒霉陷阱",
                        "姑婆那些事",
                        "爵爷给曼联留下的是传统不是打法",
                        "老特拉福德",
                        "外地驾照可直接在京补换领 申请增加准驾车型条件...",
                        "小米MIUI被批广告植入太过分 养生补肾推荐理财",
                        "妖股停盘半年复盘后巨幅震荡 百亿市值解禁遭减持",
                        "这家公司曾影响世界数十亿人 现在动作迟缓被批",
                        "南非高院将裁决总统是否付装修费 其子亦遭调查",
                        "工行强撑赚钱 “宇宙第一大行”利润只到苹果八成",
                        "人民币主动贬值？耶伦不同意 A股反弹必上3200点",
                        "马苏醉酒随小鲜肉回公寓 疑似新男友曝光",
                        "被问自己哪点最吸引人 唐嫣捂嘴轻笑：二货气质",
                        "狗血!曝卡戴珊已怀了奥多姆的孩子 不离婚了?",
                        "阿里体育成立电子体育事业部 打造WESG电竞运动会",
                        "配矩阵式全LED大灯 荣威全新SUV将亮相",
                        "驾照自学直考，你准备好了吗？ ",
                        "三四线城市频施策去库存稳财收 关注两只地产股",
                        "深挖名城特色 加大保护力度 ",
                        "中国社交应用为何不抄Facebook的“保平安”功能",
                        "被果粉疯狂嘲笑的iPhone SE，已经默默挖安卓墙角了",
                        "互联网O2O打造智能之家 改变传统产业 ",
                        "升华数字技术与高校共同推进：数字化出版发展和教育转型 ",
                        "人性的自省与科学的挑战：我们如何定义机器人？",
                        "苹果2016年供应商调查报告：97%遵守每周工作60小时",
                        "北京高考将取消本科三批 英语听力一年两考",
                        "模特班走出“长腿学霸”：四人考研均被高分录取",
                        "中国社交应用为何不抄Facebook的“保平安”功能",
                        "被果粉疯狂嘲笑的iPhone SE，已经默默挖安卓墙角了",
                        "互联网O2O打造智能之家 改变传统产业 ",
                        "升华数字技术与高校共同推进：数字化出版发展和教育转型 ",
                        "人性的自省与科学的挑战：我们如何定义机器人？",
                        "苹果2016年供应商调查报告：97%遵守每周工作60小时",
                        "北京高考将取消本科三批 英语听力一年两考",
                        "模特班走出“长腿学霸”：四人考研均被高分录取",
                        "中国社交应用为何不抄Facebook的“保平安”功能",
                        "被果粉疯狂嘲笑的iPhone SE，已经默默挖安卓墙角了",
                        "互联网O2O打造智能之家 改变传统产业 ",
                        "升华数字技术与高校共同推进：数字化出版发展和教育转型 ",
                        "人性的自省与科学的挑战：我们如何定义机器人？",
                        "苹果2016年供应商调查报告：97%遵守每周工作60小时",
                        "北京高考将取消本科三批 英语听力一年两考",
                        "模特班走出“长腿学霸”：四人考研均被高分录取",
                        "中国社交应用为何不抄Facebook的“保平安”功能",
                        "被果粉疯狂嘲笑的iPhone SE，已经默默挖安卓墙角了",
                        "互联网O2O打造智能之家 改变传统产业 ",
                        "升华数字技术与高校共同推进：数字化出版发展和教育转型 ",
                        "人性的自省与科学的挑战：我们如何定义机器人？",
                        "苹果2016年供应商调查报告：97%遵守每周工作60小时",
                        "北京高考将取消本科三批 英语听力一年两考",
                        "模特班走出“长腿学霸”：四人考研均被高分录取",
                        "LOL“离婚门”女主现身：我只爱电竞 让您贱笑了",
                        "阿里体育创办世界电子竞技运动会",
                        "美国宇宙学家丽莎-兰德尔认为暗物质可对太阳系构..",
                        "外太空13个惊人事实 土星是太阳系最亮星系",
                        "【养生推荐】最佳睡眠时长为4至8小时 过长过短都..",
                        "营养专家教你认清膨化食品",
                        "外媒：5种食物才是影响睡眠的罪魁祸首",
                        "郭碧婷 从女神到村姑 只有一个刘海的距离",
                        "河南八旬老妪在中印边境游荡20余年 身世成迷",
                        "武汉3000多小学生集体数落成人玩手机:没完没了",
                        "日媒：中国新军改后更像美军 陆军训练最强部队",
                        " 美报告：中国与美冲突可能先发制人 美不得不防"
    };



}
