/*
 * Converts an ApiFormField received from the web service into a domain FormField. The map method
 * hands options, display conditions, validations and label links to their own mappers. It splits
 * the validation list into a required flag with its message and the remaining rules, and forces
 * fields with the RGPD template to be required. The untyped memberValue is inspected at runtime by
 * mapFormFieldMemberValue, which uses the two private helpers to turn raw lists and maps into
 * typed FormFieldValue objects.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.forms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormField;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormFieldValidation;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.form.FormDisplayCondition;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldIconTemplate;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.form.FormFieldTemplate;
import com.jaldevan.balthazar.android.core.model.form.FormFieldType;
import com.jaldevan.balthazar.android.core.model.form.FormFieldValidation;
import com.jaldevan.balthazar.android.core.model.form.values.BooleanThreeState;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueBooleanThreeStates;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueListString;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString;
import com.jaldevan.balthazar.android.core.model.form.values.select.FormFieldValueMultipleSelect;
import com.jaldevan.balthazar.android.core.model.form.values.select.FormFieldValueSingleSelect;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiFormFieldMapper implements Mapper<ApiFormField, FormField> {
    @Override
    public FormField map(ApiFormField apiField) {
        if (apiField == null) {
            return null;
        }

        // Stays empty unless a validation entry carries a required flag; when several entries do,
        // the last one wins.
        String requiredErrorMessage = "";
        List<FormFieldOption> options = (new ListMapper<>(new ApiFormFieldOptionMapper())).map(apiField.options);
        FormDisplayCondition displayCondition = new ApiFormFieldOptionsDisplayConditionMapper().map(apiField.displayIf);

        /* Validation management */
        List<FormFieldValidation> validationList = new ArrayList<>();
        // Defaults to false, and each entry with a non-null required overwrites it, so entries
        // [required=true, required=false] end as false.
        boolean required = false;
        ApiFormFieldValidationMapper apiFormFieldValidationMapper = new ApiFormFieldValidationMapper();
        if (apiField.validation != null){
            for (int i=0;i<apiField.validation.size();i++){
                ApiFormFieldValidation fieldValidation = apiField.validation.get(i);
                // test if this field is only a required param
                boolean isRequired = fieldValidation.required != null;
                // Entries that carry a required flag are consumed here and never reach
                // validationList; ApiFormFieldMapperInverse recreates one such entry from required
                // and requiredErrorMessage.
                if (isRequired){
                    required = fieldValidation.required;
                    requiredErrorMessage = fieldValidation.message;
                } else {
                    // The other entries become pattern, min and max rules; a pattern that fails to
                    // compile is dropped, but the rule itself is kept.
                    FormFieldValidation formFieldValidation = apiFormFieldValidationMapper.map(fieldValidation);
                    if (formFieldValidation != null) {
                        validationList.add(formFieldValidation);
                    }
                }
            }
        }
        FormFieldTemplate formFieldTemplate = FormFieldTemplate.fromApiValue(apiField.template);

        // special case for field RGPD
        if (FormFieldTemplate.RGPD == formFieldTemplate){
            // Runs after the validation loop, so it overrides a required=false sent by the server
            // for an RGPD field.
            required = true;
        }

        List<ContentChild> mediaList = (new ListMapper<>(new ApiChildMapper())).map(apiField.labelLinks);

        // values is untyped: only a String is kept as stringValue, and any other shape (list,
        // number or missing) becomes null.
        String stringValue = apiField.values instanceof String ? (String)apiField.values : null;
        // A missing name is normalized to an empty string, so FormField gets a non-null name.
        String name = apiField.name == null ? "" : apiField.name;

        FormFieldValue memberValue = mapFormFieldMemberValue(apiField);

        String autocompleteFetchUri = null;
        // The fetch URI is kept only when getFromAPICall is set and the URI is non-empty;
        // otherwise the field gets no autocomplete source, even if a URI was sent.
        if (apiField.getFromAPICall && !TextUtils.isEmpty(apiField.fetchURI)) {
            autocompleteFetchUri = apiField.fetchURI;
        }

        return FormField.create(FormFieldType.fromApiValue(apiField.type), apiField.label,
                name, required, requiredErrorMessage, apiField.multiple,
                validationList, options, displayCondition,
                formFieldTemplate, apiField.autocomplete, apiField.randomOrder,
                mediaList, stringValue, memberValue, FormFieldIconTemplate.fromApiValue(apiField.iconTemplate),
                apiField.nbDisplayMax, autocompleteFetchUri, apiField.autocompleteMinCharacters, apiField.placeholder);
    }

    /**
     * Map member_value self depending of its type.
     * If type is a boolean -> FormFieldValueBooleanThreeStates
     * If type is a string -> FormFieldValueString
     * If type is a list<String> -> FormFieldValueListString
     * If type is a list<Object{id, subfieldIds}> -> FormFieldValueMultipleSelect
     * If type is an object {id, subfieldIds} -> FormFieldValueSingleSelect
     *
     * @param apiField ApiFormField obtained from webservice
     * @return FormFieldValue represent mapping of apiField.memberValue or null if it cannot be mapped
     */
    @Nullable
    private FormFieldValue mapFormFieldMemberValue(ApiFormField apiField){
        // Stays null for a null memberValue, for an unrecognised type such as a number, for a
        // non-empty list whose first element is neither String nor Map, and for a select whose id
        // is missing or empty.
        FormFieldValue formFieldValue = null;
        Object memberValue = apiField.memberValue;
        if (memberValue != null){
            if (memberValue instanceof Boolean){
                // A raw Boolean only ever produces TRUE or FALSE here; the other states of
                // BooleanThreeState are not built from the API.
                formFieldValue = ((Boolean) memberValue) ? FormFieldValueBooleanThreeStates.create(BooleanThreeState.TRUE) :
                        FormFieldValueBooleanThreeStates.create(BooleanThreeState.FALSE);
            } else if (memberValue instanceof String){
                formFieldValue = FormFieldValueString.create((String) memberValue);
            } else if (memberValue instanceof List){
                List memberValueList = (List)memberValue;
                // The first element decides what kind of list this is, and later elements of
                // another type are dropped, e.g. ["a", 3, "b"] becomes ["a", "b"].
                if (memberValueList.size() > 0) {
                    Object firstElement = memberValueList.get(0);
                    if (firstElement instanceof String){
                        formFieldValue = FormFieldValueListString.create(mapListToStringList(memberValueList));
                    } else if (firstElement instanceof Map){
                        List<String> idList = new ArrayList<>();
                        Map<String, List<String>> mapIdSubfieldIds = new ArrayMap<>();
                        for (int i = 0; i < memberValueList.size(); i++){
                            Object gotMap = memberValueList.get(i);
                            if (gotMap instanceof Map){
                                Pair<String, List<String>> mapPair = mapMapToSubfieldTypeValue((Map)gotMap);
                                String id = mapPair.first;
                                // Entries without a usable id are skipped. A repeated id gets one
                                // slot per occurrence in idList, but the map keeps only its last
                                // subfield list.
                                if (!TextUtils.isEmpty(id)) {
                                    idList.add(id);
                                    mapIdSubfieldIds.put(id, mapPair.second);
                                }
                            }
                        }
                        // If no map had an id, the value stays null instead of becoming an empty
                        // multiple selection, unlike the empty-list case below.
                        if (idList.size() > 0) {
                            formFieldValue = FormFieldValueMultipleSelect.create(idList, mapIdSubfieldIds);
                        }
                    }
                } else {
                    // An empty list maps to an empty multiple selection
                    formFieldValue = FormFieldValueMultipleSelect.create(new ArrayList<>(), new HashMap<>());
                }
            } else if (memberValue instanceof Map){
                Pair<String, List<String>> mapPair = mapMapToSubfieldTypeValue((Map)memberValue);
                String id = mapPair.first;
                // A map without a String id yields no value; e.g. {id: 5} is ignored because the
                // id must be a String.
                if (!TextUtils.isEmpty(id)) {
                    formFieldValue = FormFieldValueSingleSelect.create(id, mapPair.second);
                }
            }

        }
        return formFieldValue;
    }

    /**
     * Keeps only the String elements, in order, and never returns null; it serves both string-list
     * values and subfieldIds.
     */
    @NonNull
    private List<String> mapListToStringList(@NonNull List list){
        List<String> idList = new ArrayList<>();
        for (int i=0;i<list.size();i++){
            Object result = list.get(i);
            if (result instanceof String){
                idList.add((String)result);
            }
        }
        return idList;
    }

    /**
     * Reads the select shape {id, subfieldIds}. id becomes null unless it is a String, and
     * subfieldIds becomes an empty list unless it is a List, so the pair's second element is never
     * null.
     */
    private Pair<String, List<String>> mapMapToSubfieldTypeValue(@NonNull Map map){
        Object mapObject = map.get("id");
        String id = mapObject instanceof String ? (String)mapObject : null;
        mapObject = map.get("subfieldIds");
        List<String> stringList = mapObject instanceof List ? mapListToStringList((List)mapObject) : new ArrayList<>();
        return new Pair<>(id, stringList);
    }
}
