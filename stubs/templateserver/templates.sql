-- Data for the template server stand-in (TemplateServer.java beside this file): one template and
-- one style, both under the id T1.
CREATE SCHEMA TEMPLATE;
CREATE TABLE TEMPLATE.TPL_TEMPLATE (TPL_ID VARCHAR(64) PRIMARY KEY, TPL_DATA CLOB);
CREATE TABLE TEMPLATE.TPL_STYLES (TPL_ID VARCHAR(64) PRIMARY KEY, TPL_DATA CLOB, TPL_XSLT CLOB);

INSERT INTO TEMPLATE.TPL_TEMPLATE VALUES ('T1',
'<document><prop><key id="t1"/></prop><panel><prop><key id="t1p"/></prop><paragraph><prop><key id="t1para"/></prop><textelement type="textbox" ischanged="False" defaulttext="未测"><prop><key id="bp"/></prop><text>未测</text></textelement></paragraph></panel><structs><struct id="bp" structstype="textbox" value="" text="未测"/></structs></document>');

INSERT INTO TEMPLATE.TPL_STYLES VALUES ('T1',
'<document><prop><key id="t1"/></prop><panel><prop><key id="t1p"/></prop><paragraph><prop><key id="t1para"/></prop><textelement type="textbox" ischanged="False" defaulttext="未测"><prop><key id="bp"/></prop><text>未测</text></textelement></paragraph></panel><structs><struct id="bp" structstype="textbox" value="" text="未测"/></structs></document>',
'<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"><xsl:output method="html"/><xsl:template match="/"><div class="t1"><xsl:for-each select="//textelement"><span id="{prop/key/@id}"><xsl:value-of select="text"/></span></xsl:for-each></div></xsl:template></xsl:stylesheet>');
