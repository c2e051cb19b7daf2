/*
 * Reads chart rows from an XML document for a DataSource. updateDataModel parses the document at
 * xmlFileURL, finds every element named by the binding's table, and treats each child element of
 * those as one record. For each record, getResult reads one value per DataMap, in mapping order,
 * converted by the mapping's column type, and the row is added to the ChartDataModel found
 * directly or inside nested StackedDataModel wrappers. The start record, limit and date format set
 * beforehand shape every later update; filter conditions are not kept.
 */
package lt.selmera.data.binding;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.StackedDataModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Broker i informacija kilusia is xml failo
 */
public class XMLDataSource extends DataSource implements Filterable {
    /**
     * Document from the latest successful parse; a failed parse leaves the previous one in place.
     */
    private Document dom;

    /**
     * Location actually read by updateDataModel; every constructor and setter either sets it
     * directly or derives it from xmlFile.
     */
    private URL xmlFileURL;
    /**
     * Set only when the source came from a file, path or URI; setXmlFileURL clears it to null.
     */
    private File xmlFile;
    /**
     * Maximum number of records added per update; null means no limit and 0 adds none.
     */
    private Integer dataLimit;

    /**
     * Zero-based count of record elements skipped before rows are added; the count runs across all
     * matching table elements, not per table.
     */
    private int startRecordIdx = 0;
    /**
     * Day-month-year pattern used only for DATETIME columns; replaceable through setDateFormat.
     */
    private DateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

    public XMLDataSource(File xmlFile) {
        if (xmlFile == null) throw new IllegalArgumentException("File object argument cannot be null.");
        this.xmlFile = xmlFile;
        convertToURL();
    }

    public XMLDataSource(String filePath) {
        if (filePath == null || filePath.length() == 0) throw new IllegalArgumentException("File path argument cannot be null or zero length.");
        xmlFile = new File(filePath);
        convertToURL();
    }

    public XMLDataSource(URI xmlFileURI) {
        if (xmlFileURI == null) throw new IllegalArgumentException("File URI object argument cannot be null.");
        // File(URI) throws IllegalArgumentException unless the URI is an absolute hierarchical
        // file URI.
        xmlFile = new File(xmlFileURI);
        convertToURL();
    }

    public XMLDataSource(URL xmlFileURL) {
        // A URL source leaves xmlFile null, so getXmlFile returns null for it.
        setXmlFileURL(xmlFileURL);
    }

    private void convertToURL() {
        try {
            // On MalformedURLException the trace is printed and xmlFileURL keeps its previous
            // value, which is null when called from a constructor.
            xmlFileURL = xmlFile.toURI().toURL();
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private Object getResult(Element recordEl, String columnAccessor, ColumnType columnType) {
        Object value = null;
        String resultString = null;

        // An attribute with the column name wins over a child element of that name. The element
        // lookup searches all descendants and takes the first match's first child. If neither is
        // present, or the element is empty, the raw value stays null.
        if (recordEl.hasAttribute(columnAccessor)) {
            resultString = recordEl.getAttribute(columnAccessor);
            value = resultString;
        }
        else {
            NodeList nl = recordEl.getElementsByTagName(columnAccessor);
            if (nl != null && nl.getLength() > 0) {
                Element el = (Element)nl.item(0);
                // Only the first child's node value is read; when that child is an element rather
                // than text, the value is null.
                resultString = el.hasChildNodes() ? el.getFirstChild().getNodeValue() : null;
                value = resultString;
            }
        }

        // Without a column type the raw string, or null, is returned. INTEGER and DOUBLE throw
        // NumberFormatException out of this method on non-numeric text; BOOLEAN is true only for
        // "true" in any letter case and false for null; a DATETIME that fails to parse keeps the
        // raw string.
        if (columnType != null) {
            switch (columnType) {
                case INTEGER : value = resultString == null ? null : new Integer(resultString); break;
                case DOUBLE : value = resultString == null ? null : new Double(resultString); break;
                case BOOLEAN : value = Boolean.valueOf(resultString); break;
                case DATETIME : try {
                    if (resultString != null) value = dateFormatter.parse(resultString);
                } catch (ParseException e) {
                    e.printStackTrace();
                } break;
                default : break;
            }
        }

        return value;
    }

    public DateFormat getDateFormat() {
        return dateFormatter;
    }

    @Override
    public String getFilterCondition() {
        // setFilterCondition stores nothing, so this is always null.
        return null;
    }

    @Override
    public Integer getLimit() {
        return dataLimit;
    }

    @Override
    public int getStartRecord() {
        return startRecordIdx;
    }

    public File getXmlFile() {
        return xmlFile;
    }

    public URL getXmlFileURL() {
        return xmlFileURL;
    }

    public void setDateFormat(DateFormat dateFormatter) {
        this.dateFormatter = dateFormatter;
    }

    @Override
    public void setFilterCondition(String filterCondition) {
    }

    @Override
    public void setLimit(Integer limit) {
        if (limit != null && limit < 0) throw new IllegalArgumentException("Limit argument cannot be negative.");
        this.dataLimit = limit;
    }

    @Override
    public void setStartRecord(int startRecord) {
        if (startRecord < 0) throw new IllegalArgumentException("Start record argument value cannot be negative.");
        startRecordIdx = startRecord;
    }

    public void setXmlFile(File xmlFile) {
        if (xmlFile == null) throw new IllegalArgumentException("File object argument cannot be null.");
        this.xmlFile = xmlFile;
        convertToURL();
    }

    public void setXmlFileURL(URL xmlFileURL) {
        if (xmlFileURL == null) throw new IllegalArgumentException("XML file URL argument cannot be null.");
        this.xmlFileURL = xmlFileURL;
        // Clears the old file so getXmlFile does not report a file other than the URL now read.
        xmlFile = null;
    }

    /**
     * Atnaujina komponento pateikiamus duomenis, remiantis data binding objektu
     *
     * @param binding data binding objektas, atitinkamai susiejantis duomenis su ju gavimo ir attaisymo vieta
     * @param dataModel duomenu modelis, skirtas komponento pateikiamiems duomenims isvesti
     */
    @Override
    public void updateDataModel(DataBinding binding, DataModel dataModel) {
        DataModel chartDataModel = dataModel;

        ChartDataModel cdm = null;
        String table = binding.getTable();
        List<DataMap> mappings = binding.getMappings();

        // Nested StackedDataModel layers are unwrapped through getModel until a non-stacked model
        // is reached; only a ChartDataModel at the end is used, and it is emptied before any
        // parsing.
        if (chartDataModel != null) {
            if (chartDataModel instanceof ChartDataModel) {
                cdm = (ChartDataModel)chartDataModel;
                cdm.removeAll();
            }
            else if (chartDataModel instanceof StackedDataModel) {
                do {
                    chartDataModel = ((StackedDataModel)chartDataModel).getModel();
                }
                while (chartDataModel != null && chartDataModel instanceof StackedDataModel);

                if (chartDataModel != null && chartDataModel instanceof ChartDataModel) {
                    cdm = (ChartDataModel)chartDataModel;
                    cdm.removeAll();
                }
            }
        }

        // A null model, or one that neither is nor wraps a ChartDataModel, gets no update and the
        // document is not read.
        if (cdm == null) return;

        // Column types are derived once from the mappings and passed with every row.
        DataColumnType[] colTypes = generateColumnTypesFromMappings(mappings);
        InputStream is = null;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // keep external entities and DTDs out of the parsing
            for (String feature : new String[] {
                    "http://xml.org/sax/features/external-general-entities",
                    "http://xml.org/sax/features/external-parameter-entities",
                    "http://apache.org/xml/features/nonvalidating/load-external-dtd" }) {
                try {
                    dbf.setFeature(feature, false);
                }
                catch (ParserConfigurationException ignored) {
                    // the parser does not know this feature
                }
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            is = xmlFileURL.openStream();
            dom = db.parse(is);
            // Matches elements with the table name anywhere in the document, in document order.
            NodeList tableNodeList = dom.getElementsByTagName(table);

            if (tableNodeList != null && tableNodeList.getLength() > 0) {
                int cnt = 0;

                for (int i = 0; i < tableNodeList.getLength(); i++) {
                    Element tableEl = (Element)tableNodeList.item(i);

                    NodeList recordList = tableEl.getChildNodes();

                    for (int j = 0; j < recordList.getLength(); j++) {
                        Node recordNode = recordList.item(j);

                        // Whitespace text, comments and other non-element children are skipped and
                        // not counted as records.
                        if (recordNode instanceof Element) {
                            // The limit is checked before counting. Example: start 2, limit 3.
                            // Elements 1 and 2 are counted and skipped, elements 3 to 5 are added,
                            // and at the sixth cnt - startRecordIdx is 3, so the loop breaks. The
                            // break leaves only the current table's loop; each later table breaks
                            // on its first record element.
                            if (dataLimit != null && cnt - startRecordIdx >= dataLimit) break;

                            cnt++;

                            if (cnt - 1 < startRecordIdx) continue;

                            Element recordEl = (Element)recordNode;

                            // One cell per mapping, in mapping order, lining up with colTypes.
                            Object[] data = new Object[mappings.size()];

                            for (int k = 0; k < mappings.size(); k++) {
                                DataMap map = mappings.get(k);
                                data[k] = getResult(recordEl, map.getSourceColumn(), map.getDataType());
                            }

                            cdm.add(colTypes, data);
                        }
                    }
                }
            }

        }
        catch (ParserConfigurationException pce) {
            // Errors here all occur before any row is added; they are printed, not thrown, so the
            // caller is left with the emptied model and no exception.
            pce.printStackTrace();
        }
        catch (SAXException se) {
            se.printStackTrace();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }
}
