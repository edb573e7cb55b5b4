package com.up366.logic.homework.logic.engine.answer.tf;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;

//<answers>T</answers>
public class TfAnswer extends BaseAnswer {
}
