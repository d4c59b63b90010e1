/*
 * Reply of the template query. initData walks every template and sample, skipping null entries and
 * empty lists, and copies each sample's sampleContent into defaultText.
 */
package com.iflytek.http.protocol.ttstemplate;

import com.iflytek.common.util.CollectionUtils;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

import java.util.List;

public class TTSTemplateResult extends BaseSmartCallResult {

    public List<TTSTemplate> data;

    public void initData() {
        // Null or empty data leaves nothing to copy.
        if (CollectionUtils.isNotEmpty(data)) {
            for (TTSTemplate template : data) {
                if (template != null && CollectionUtils.isNotEmpty(template.sampleList)) {
                    for (TTSSample sample : template.sampleList) {
                        if (sample != null) {
                            sample.defaultText = sample.sampleContent;
                        }
                    }
                }
            }
        }
    }
}
