package com.drabeza.kiwi.sdk.feedback.model;

import com.drabeza.kiwi.sdk.util.http.ContentType;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;

import org.apache.avro.Schema;
import org.apache.avro.file.DataFileWriter;
import org.apache.avro.reflect.ReflectData;
import org.apache.avro.reflect.ReflectDatumWriter;

import java.io.ByteArrayOutputStream;

/**
 * Writes a feedback request as an Avro object container file, with its schema embedded and every
 * field nullable.
 */
public class FeedbackAvroMarshaller implements RequestBodyMarshaller<FeedbackRequest> {

    /**
     * Built once by reflection from FeedbackRequest's fields. AllowNull gives each non-primitive
     * field a null branch, so unset fields can be written.
     */
    private static final Schema SCHEMA = ReflectData.AllowNull.get().getSchema(FeedbackRequest.class);

    @Override
    public byte[] marshal(FeedbackRequest body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataFileWriter<FeedbackRequest> writer = new DataFileWriter<FeedbackRequest>(
                new ReflectDatumWriter<FeedbackRequest>(SCHEMA, ReflectData.AllowNull.get()));
        try {
            // create writes the file header with the embedded schema; it must come before append.
            writer.create(SCHEMA, out);
            writer.append(body);
        } finally {
            // close flushes the last data block into out. The bytes are taken only after it, or
            // the file would be cut short.
            writer.close();
        }
        return out.toByteArray();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.AVRO_BINARY;
    }
}
