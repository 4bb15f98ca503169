package com.taobao.message.uibiz.chat.associateinput.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The questions the association input shows, in their order; a click names one by its index.
 */
public class MPAssociationInputVO implements Serializable {

    public List<MPAssociationInput.Question> questions = new ArrayList<>();
}
