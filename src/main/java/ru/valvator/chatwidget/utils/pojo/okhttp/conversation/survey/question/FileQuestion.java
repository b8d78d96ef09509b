/*
 * A question type that adds nothing to the shared question fields.
 */
package ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question;

public class FileQuestion extends AbstractQuestion {
}
