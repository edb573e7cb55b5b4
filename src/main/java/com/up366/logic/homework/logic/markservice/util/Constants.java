/*
 * Constants shared by the marking service. Results are string codes: ERROR "2", CORRECT "1" and
 * PART_CORRECT "3". START, SUBMIT and MARKING are short status codes. The int codes name question
 * types numbered 1 to 13, with GROUP 99 and OTHES 100. ELEMENT_PATH selects an element by id
 * through a {0} placeholder.
 */
package com.up366.logic.homework.logic.markservice.util;

/**
 * 批阅服务需要的常量
 */
public class Constants {

    public static final String ELEMENT_PATH = "/elements/element[@id=\"{0}\"]";


    public static final String ERROR = "2";

    public static final String CORRECT = "1";

    public static final String PART_CORRECT = "3";

    public static final short START = 1;

    public static final short SUBMIT = 2;

    public static final short MARKING = 3;

    public static final int RADIOCHOISE = 1;

    public static final int MULTIPLECHOICE = 2;

    public static final int JUDGE = 3;

    public static final int FILLGAP = 4;

    public static final int REFORM = 5;   //单段改错题

    public static final int LIGATURE = 6;

    public static final int ASK = 7;

    public static final int DRAG = 8;

    public static final int ORAL = 9;   //口头表达--情景反应  <选择>

    public static final int ORAL_PART_B = 12;   //口头表达--情景反应   <问答>

    public static final int ORAL_PART_C = 13;   //口头表达--情景反应  <PART C>

    public static final int OTHES = 100;

    public static final int GROUP = 99;

    public static final int PARACORRECT = 10;   //段落改错

    public static final int PARAMSN = 11;
}
