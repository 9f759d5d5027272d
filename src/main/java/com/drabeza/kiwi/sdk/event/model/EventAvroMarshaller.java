package com.drabeza.kiwi.sdk.event.model;

import com.drabeza.kiwi.sdk.util.http.ContentType;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;

import org.apache.avro.Schema;
import org.apache.avro.file.DataFileWriter;
import org.apache.avro.reflect.ReflectData;
import org.apache.avro.reflect.ReflectDatumWriter;

import java.io.ByteArrayOutputStream;

/**
 * Writes an {@link EventBundle} as an Avro object-container file, the schema (every field
 * nullable) embedded, so the server can read it without knowing the schema beforehand.
 */
public class EventAvroMarshaller implements RequestBodyMarshaller<EventBundle> {

    /**
     * AllowNull makes every field a union with null, so unset fields do not fail the write.
     */
    private static final ReflectData DATA = ReflectData.AllowNull.get();

    /**
     * The schema is derived once from EventBundle's fields; changing those fields changes what is
     * sent.
     */
    private static final Schema SCHEMA = DATA.getSchema(EventBundle.class);

    @Override
    public byte[] marshal(EventBundle body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new writer is created for each call, because the writer is closed at the end.
        DataFileWriter<EventBundle> writer =
                new DataFileWriter<EventBundle>(new ReflectDatumWriter<EventBundle>(SCHEMA, DATA));
        try {
            writer.create(SCHEMA, out);
            writer.append(body);
        } finally {
            // close() flushes the buffered block, so the bytes must be read only after it.
            writer.close();
        }
        return out.toByteArray();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.AVRO_BINARY;
    }
}
