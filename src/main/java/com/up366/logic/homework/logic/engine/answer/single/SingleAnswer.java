package com.up366.logic.homework.logic.engine.answer.single;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;

// <answers> A</answers>
public class SingleAnswer extends BaseAnswer {
}
