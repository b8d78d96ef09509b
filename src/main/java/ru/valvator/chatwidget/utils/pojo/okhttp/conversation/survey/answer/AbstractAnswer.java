package ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.answer;

/**
 * The answer already given to the current survey question.
 */
public abstract class AbstractAnswer {
}
